// Stand-in for the Bmob SDK (cn.bmob.v3) and its cloud, keeping tables in this process.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.ValueEventListener;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Realtime link to the in-process cloud. From subTableUpdate(T) until unsubTableUpdate(T), every
 * row saved or updated in T reaches the listener as
 * {"action":"updateTable","tableName":T,"data":{row}} on the main thread.
 */
public class BmobRealTimeData {
    private volatile ValueEventListener mListener;
    private volatile boolean mConnected;
    private final Set<String> mTables = new HashSet<String>();

    public void start(Context context, final ValueEventListener listener) {
        mListener = listener;
        mConnected = true;
        BmobCloud.subscribe(this);
        BmobCloud.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectCompleted();
                }
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void subTableUpdate(String tableName) {
        synchronized (mTables) {
            mTables.add(tableName);
        }
    }

    public void unsubTableUpdate(String tableName) {
        synchronized (mTables) {
            mTables.remove(tableName);
        }
    }

    boolean isSubscribed(String tableName) {
        synchronized (mTables) {
            return mConnected && mTables.contains(tableName);
        }
    }

    void disconnect() {
        mConnected = false;
    }

    void deliver(String event) {
        ValueEventListener listener = mListener;
        if (listener == null) {
            return;
        }
        try {
            listener.onDataChange(new JSONObject(event));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
