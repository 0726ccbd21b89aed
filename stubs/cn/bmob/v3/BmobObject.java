// Stand-in for the Bmob SDK (cn.bmob.v3) and its cloud, keeping tables in this process.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the row beans. The table is the bean's simple class name; the row's fields are the
 * bean's fastjson properties (null ones left out).
 */
public class BmobObject {
    private String objectId;
    private String createdAt;
    private transient Map<String, Integer> increments;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /** Adds one to the stored number at the next save or update, whatever it then is. */
    public void increment(String key) {
        if (increments == null) {
            increments = new HashMap<String, Integer>();
        }
        Integer old = increments.get(key);
        increments.put(key, old == null ? 1 : old + 1);
    }

    /**
     * The context is ignored, and the row is stored in memory before this returns, with only the
     * listener called later; the real SDK sends the row to Bmob's servers over the network.
     */
    public void save(Context context, final SaveListener listener) {
        JSONObject row = BmobCloud.insert(getClass().getSimpleName(), fields(), takeIncrements(), true);
        setObjectId(row.getString("objectId"));
        setCreatedAt(row.getString("createdAt"));
        BmobCloud.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void update(Context context, final UpdateListener listener) {
        final JSONObject row = BmobCloud.update(getClass().getSimpleName(), getObjectId(), fields(),
                takeIncrements());
        BmobCloud.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (row != null) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(BmobCloud.ERROR_NOT_FOUND, "object not found for " + getObjectId());
                }
            }
        });
    }

    public void delete(Context context, final DeleteListener listener) {
        final boolean deleted = BmobCloud.delete(getClass().getSimpleName(), getObjectId());
        BmobCloud.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (deleted) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(BmobCloud.ERROR_NOT_FOUND, "object not found for " + getObjectId());
                }
            }
        });
    }

    private JSONObject fields() {
        JSONObject fields = JSON.parseObject(JSON.toJSONString(this));
        fields.remove("objectId");
        fields.remove("createdAt");
        return fields;
    }

    private Map<String, Integer> takeIncrements() {
        Map<String, Integer> taken = increments;
        increments = null;
        return taken;
    }
}
