// Stand-in for the Bmob SDK (cn.bmob.v3) and its cloud, keeping tables in this process.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The in-process cloud: rows are fastjson objects per table, in insertion order. Work is done on
 * the calling thread; answers are posted to the main thread.
 */
final class BmobCloud {
    static final int ERROR_NOT_FOUND = 101;
    static final int ERROR_OTHER = 9015;

    private static final Object LOCK = new Object();
    /**
     * Rows live only in this static map inside the test process and are gone after reset or when
     * the process ends, whereas the real Bmob SDK keeps them on Bmob's servers through network
     * calls.
     */
    private static final Map<String, List<JSONObject>> TABLES = new HashMap<String, List<JSONObject>>();
    private static final List<BmobRealTimeData> SUBSCRIBERS = new ArrayList<BmobRealTimeData>();

    private BmobCloud() {
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static JSONObject copy(JSONObject row) {
        return JSON.parseObject(row.toJSONString());
    }

    static JSONObject insert(String table, JSONObject fields, Map<String, Integer> increments,
                             boolean notify) {
        JSONObject row = copy(fields);
        if (row.getString("objectId") == null || row.getString("objectId").isEmpty()) {
            row.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        }
        if (row.getString("createdAt") == null || row.getString("createdAt").isEmpty()) {
            row.put("createdAt", now());
        }
        applyIncrements(row, increments);
        synchronized (LOCK) {
            List<JSONObject> rows = TABLES.get(table);
            if (rows == null) {
                rows = new ArrayList<JSONObject>();
                TABLES.put(table, rows);
            }
            rows.add(row);
            row = copy(row);
        }
        if (notify) {
            notifyUpdate(table, row);
        }
        return row;
    }

    static JSONObject update(String table, String objectId, JSONObject fields,
                             Map<String, Integer> increments) {
        JSONObject row;
        synchronized (LOCK) {
            int index = indexOf(table, objectId);
            if (index < 0) {
                return null;
            }
            row = TABLES.get(table).get(index);
            for (Map.Entry<String, Object> e : copy(fields).entrySet()) {
                if (!"objectId".equals(e.getKey()) && !"createdAt".equals(e.getKey())) {
                    row.put(e.getKey(), e.getValue());
                }
            }
            applyIncrements(row, increments);
            row = copy(row);
        }
        notifyUpdate(table, row);
        return row;
    }

    static boolean delete(String table, String objectId) {
        synchronized (LOCK) {
            int index = indexOf(table, objectId);
            if (index < 0) {
                return false;
            }
            TABLES.get(table).remove(index);
            return true;
        }
    }

    /** Copies of all rows of a table, in insertion order. */
    static List<JSONObject> rows(String table) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        synchronized (LOCK) {
            List<JSONObject> rows = TABLES.get(table);
            if (rows != null) {
                for (JSONObject row : rows) {
                    result.add(copy(row));
                }
            }
        }
        return result;
    }

    static void subscribe(BmobRealTimeData rtd) {
        synchronized (LOCK) {
            if (!SUBSCRIBERS.contains(rtd)) {
                SUBSCRIBERS.add(rtd);
            }
        }
    }

    static void reset() {
        synchronized (LOCK) {
            TABLES.clear();
            for (BmobRealTimeData rtd : SUBSCRIBERS) {
                rtd.disconnect();
            }
            SUBSCRIBERS.clear();
        }
    }

    private static int indexOf(String table, String objectId) {
        List<JSONObject> rows = TABLES.get(table);
        if (rows != null && objectId != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (objectId.equals(rows.get(i).getString("objectId"))) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static void applyIncrements(JSONObject row, Map<String, Integer> increments) {
        if (increments == null) {
            return;
        }
        for (Map.Entry<String, Integer> e : increments.entrySet()) {
            Object old = row.get(e.getKey());
            int base = old instanceof Number ? ((Number) old).intValue() : 0;
            row.put(e.getKey(), base + e.getValue());
        }
    }

    private static void notifyUpdate(String table, JSONObject row) {
        List<BmobRealTimeData> targets = new ArrayList<BmobRealTimeData>();
        synchronized (LOCK) {
            for (BmobRealTimeData rtd : SUBSCRIBERS) {
                if (rtd.isSubscribed(table)) {
                    targets.add(rtd);
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        JSONObject event = new JSONObject();
        event.put("action", "updateTable");
        event.put("tableName", table);
        event.put("data", row);
        final String text = event.toJSONString();
        for (final BmobRealTimeData rtd : targets) {
            post(new Runnable() {
                @Override
                public void run() {
                    rtd.deliver(text);
                }
            });
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
