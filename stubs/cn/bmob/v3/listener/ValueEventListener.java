// Stand-in for the Bmob SDK (cn.bmob.v3) and its cloud, keeping tables in this process.
package cn.bmob.v3.listener;

import org.json.JSONObject;

public interface ValueEventListener {
    void onConnectCompleted();

    void onDataChange(JSONObject data);
}
