package com.cydemex.fish.app;

import android.app.Activity;
import android.content.Intent;

import com.cydemex.fish.app.browser.WebActivity;
import com.cydemex.fish.app.home.bean.VideoInfo;
import com.cydemex.fish.app.player.TVPPlayerActivity;
import com.cydemex.fish.thirdparty.bmob.BmobCenter;
import com.cydemex.fish.util.WebUtils;

public class Fisher {

    /**
     * A URL opens as it is; other words open a Baidu search for them.
     */
    public static void search(Activity activity, String key) {
        WebActivity.lauchActivity(activity, WebUtils.getValidUrl(key), key);
    }

    public static void openBrowser(Activity activity, String name, String url) {
        WebActivity.lauchActivity(activity, url, name);
    }

    /**
     * Records the play (history, feed and play count), then opens the player.
     */
    public static void playVideo(Activity activity, VideoInfo videoInfo) {
        BmobCenter.getInstance(activity).addPlayAction(videoInfo);
        Intent intent = new Intent(activity, TVPPlayerActivity.class);
        intent.putExtra("url", videoInfo.url);
        activity.startActivity(intent);
    }
}
