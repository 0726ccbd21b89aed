/*
 * Sets up process-wide services when the app starts and exposes the Application object as a static
 * singleton for code that has no Context at hand.
 */
package com.cydemex.fish.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.bmob.v3.Bmob;

public class MyApplication extends Application {

    /**
     * Placeholder, like TVPUrls' YOUR_APP_CODE.
     */
    private static final String BMOB_APP_ID = "YOUR_BMOB_APP_ID";

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, so UmengAgent and any other static caller
        // only work after onCreate has started.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Bmob.initialize(this, BMOB_APP_ID);
    }
}
