// Stand-in for the Bmob SDK (cn.bmob.v3) and its cloud, keeping tables in this process.
package cn.bmob.v3.listener;

public abstract class DeleteListener {
    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
