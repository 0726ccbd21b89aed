// Stand-in for the Bmob SDK (cn.bmob.v3) and its cloud, keeping tables in this process.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindListener;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Query on one table. As on Bmob, at most 10 rows come back unless setLimit says otherwise (500
 * at most).
 */
public class BmobQuery<T> {
    private static final int DEFAULT_LIMIT = 10;
    private static final int MAX_LIMIT = 500;

    private final Class<T> mClass;
    private final List<Object[]> mWheres = new ArrayList<Object[]>();
    private String mOrder;
    private int mSkip;
    private int mLimit = DEFAULT_LIMIT;

    public BmobQuery(Class<T> clazz) {
        mClass = clazz;
    }

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        mWheres.add(new Object[]{key, "=", value});
        return this;
    }

    public BmobQuery<T> addWhereGreaterThan(String key, Object value) {
        mWheres.add(new Object[]{key, ">", value});
        return this;
    }

    /** Comma separated keys, each optionally prefixed with "-" for descending, e.g. "-createdAt". */
    public BmobQuery<T> order(String order) {
        mOrder = order;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        mSkip = Math.max(0, skip);
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        mLimit = limit <= 0 ? DEFAULT_LIMIT : Math.min(limit, MAX_LIMIT);
        return this;
    }

    /**
     * The context is ignored, and the query runs against the in-memory rows on the calling thread,
     * with any RuntimeException reported as error 9015; the real SDK asks Bmob's servers over the
     * network.
     */
    public void findObjects(Context context, final FindListener<T> listener) {
        final List<T> result = new ArrayList<T>();
        String error = null;
        try {
            for (JSONObject row : select(mClass.getSimpleName())) {
                result.add(row.toJavaObject(mClass));
            }
        } catch (RuntimeException e) {
            error = String.valueOf(e);
        }
        final String message = error;
        BmobCloud.post(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    listener.onSuccess(result);
                } else {
                    listener.onError(BmobCloud.ERROR_OTHER, message);
                }
            }
        });
    }

    private List<JSONObject> select(String table) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : BmobCloud.rows(table)) {
            if (matches(row)) {
                rows.add(row);
            }
        }
        if (mOrder != null && mOrder.trim().length() > 0) {
            final String[] keys = mOrder.trim().split("\\s*,\\s*");
            if (keys[0].startsWith("-")) {
                // Rows that tie on a descending first key come newest first.
                Collections.reverse(rows);
            }
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    for (String key : keys) {
                        boolean desc = key.startsWith("-");
                        String name = desc ? key.substring(1) : key;
                        int c = compareValues(a.get(name), b.get(name));
                        if (c != 0) {
                            return desc ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        int from = Math.min(mSkip, rows.size());
        int to = Math.min(from + mLimit, rows.size());
        return new ArrayList<JSONObject>(rows.subList(from, to));
    }

    private boolean matches(JSONObject row) {
        for (Object[] where : mWheres) {
            Object actual = row.get((String) where[0]);
            Object wanted = where[2];
            if ("=".equals(where[1])) {
                if (wanted == null ? actual != null : actual == null || compareValues(actual, wanted) != 0) {
                    return false;
                }
            } else if (actual == null || wanted == null || compareValues(actual, wanted) <= 0) {
                return false;
            }
        }
        return true;
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        return a.toString().compareTo(b.toString());
    }
}
