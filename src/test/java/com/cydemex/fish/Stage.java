package com.cydemex.fish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydemex.fish.thirdparty.http.TVPUrls;

import java.io.File;
import java.util.concurrent.Callable;

import cn.bmob.v3.Bmob;
import server.VideoListServer;

/**
 * Sets up the stand-ins the way the app's start does: the video-list server on loopback with
 * the TVPUrls keys pointed at it, and the Bmob stand-in seeded from its data file.
 */
public class Stage {

    private static String base;

    public static String up() throws Exception {
        if (base == null) {
            base = VideoListServer.start(new File("stubs/server/video-list.json"));
        }
        TVPUrls.HOME_RECOMMEND_DATA.setUrl(base + "/v/homePageVideoList");
        TVPUrls.HOME_RECOMMEND_AD.setUrl(base + "/ad/getHomeAdvert");
        TVPUrls.HOME_CHANNEL.setUrl(base + "/kuaikan/apichannel_json.so");
        Bmob.reset();
        Bmob.seed(new File("stubs/bmob-seed.json"));
        return base;
    }

    /**
     * Runs the main looper until the condition holds: answers come from other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
