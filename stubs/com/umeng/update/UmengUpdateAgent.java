// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (not served). The latest
// version comes from the system property umeng.update.latest (unset: nothing newer) and is
// compared with the installed versionName.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

    public static final String LATEST_VERSION_PROPERTY = "umeng.update.latest";

    private static final String TAG = "UmengUpdateAgent";

    private static volatile UmengUpdateListener sListener;

    public static void setDefault() {
        sListener = null;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /**
     * Answers the listener set now, on the main thread: 0 with the newer version, or 1.
     */
    public static void update(Context context) {
        final UmengUpdateListener listener = sListener;
        final UpdateResponse response = check(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(response != null ? 0 : 1, response);
                }
            }
        });
    }

    /**
     * Shows the update dialog on the main thread only when a newer version exists.
     */
    public static void silentUpdate(final Context context) {
        final UpdateResponse response = check(context);
        if (response == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog(context, response);
            }
        });
    }

    /**
     * Needs an Activity that is not finishing; otherwise only logs.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        if (response == null) {
            return;
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Log.i(TAG, "New version " + response.version + " (no activity to show it)");
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + response.version + "\n" + response.updateLog)
                .setPositiveButton("立即更新", null)
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static UpdateResponse check(Context context) {
        String latest = System.getProperty(LATEST_VERSION_PROPERTY);
        if (latest == null || latest.trim().length() == 0) {
            return null;
        }
        latest = latest.trim();
        String installed = null;
        try {
            installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "No package info", e);
        }
        if (compareVersions(latest, installed) <= 0) {
            return null;
        }
        return new UpdateResponse(latest, "新版本 " + latest + " 已发布，欢迎更新。");
    }

    /** Compares dotted version numbers: "1.0.1" is newer than "1.0". */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int nb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }
}
