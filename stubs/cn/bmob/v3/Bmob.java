// Stand-in for the Bmob SDK (cn.bmob.v3) and its cloud, keeping tables in this process.
package cn.bmob.v3;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Map;

public class Bmob {
    private static volatile String sAppId;

    public static void initialize(Context context, String appId) {
        sAppId = appId;
    }

    /**
     * Stand-in only: adds the rows of a JSON file {"Table":[{row}, ...], ...} to the store, without
     * realtime events. Rows lacking objectId or createdAt are given them.
     */
    public static void seed(File file) {
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8"));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + file, e);
        }
        for (Map.Entry<String, Object> table : JSON.parseObject(text).entrySet()) {
            JSONArray rows = (JSONArray) table.getValue();
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                BmobCloud.insert(table.getKey(), row, null, false);
            }
        }
    }

    /** Stand-in only: empties every table and drops the realtime subscribers. */
    public static void reset() {
        BmobCloud.reset();
    }
}
