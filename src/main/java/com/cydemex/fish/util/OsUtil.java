/*
 * Reports the app's version name and measures or empties the app's cache folders. Measuring and
 * cleaning both use cacheDirs, which lists the internal and external cache directories that exist.
 * sizeOf walks a tree adding up file lengths. deleteContents removes everything below a folder but
 * leaves the folder itself.
 */
package com.cydemex.fish.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public class OsUtil {

    private static final String TAG = "OsUtil";

    /**
     * The installed versionName, or "" when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "No package info", e);
            return "";
        }
    }

    /**
     * Size of the internal and external cache folders in MB, rounded to one decimal: 12.46 MB
     * gives 12.5.
     */
    public static float getCaCheSize(Context context) {
        long bytes = 0;
        // Sums both folders; a missing folder counts as zero.
        for (File dir : cacheDirs(context)) {
            bytes += sizeOf(dir);
        }
        return Math.round(bytes * 10f / (1024 * 1024)) / 10f;
    }

    /**
     * Deletes the contents of the cache folders on a background thread, then runs done on the
     * main thread. size is the size shown before cleaning and is only logged.
     */
    public static void cleanCaCheSize(final Context context, final float size, final Runnable done) {
        // The folder list is taken on the calling thread before the worker starts.
        final File[] dirs = cacheDirs(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File dir : dirs) {
                    deleteContents(dir);
                }
                Log.i(TAG, "Cleaned " + size + "M of cache");
                if (done != null) {
                    // A Handler on the main Looper runs done on the UI thread, so it may touch
                    // views; with a null done nothing is posted.
                    new Handler(Looper.getMainLooper()).post(done);
                }
            }
        }).start();
    }

    /**
     * Either directory can be null, for example the external one when shared storage is
     * unavailable, so the array holds zero, one or two entries.
     */
    private static File[] cacheDirs(Context context) {
        File internal = context.getCacheDir();
        File external = context.getExternalCacheDir();
        if (internal == null) {
            return external == null ? new File[0] : new File[]{external};
        }
        return external == null ? new File[]{internal} : new File[]{internal, external};
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error or missing permission, which counts here as an
        // empty folder.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A child folder is emptied first, because File.delete only removes empty folders.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // A failed delete is logged, and the loop carries on with the remaining children.
            if (!child.delete()) {
                Log.w(TAG, "Cannot delete " + child);
            }
        }
    }
}
