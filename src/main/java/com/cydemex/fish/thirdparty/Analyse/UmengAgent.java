/*
 * Sends named click events to Umeng through MobclickAgent, using the Application from
 * MyApplication as the Context so callers need none of their own.
 */
package com.cydemex.fish.thirdparty.Analyse;

import com.cydemex.fish.app.MyApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports clicks to Umeng analytics; the item's name is the event's label.
 */
public class UmengAgent {

    public static final String EVENT_CLICK_SIDEBAR_ITEM = "click_sidebar_item";
    public static final String EVENT_CLICK_CHANNEL = "click_channel";

    /**
     * Must run after MyApplication.onCreate, since before that getInstance returns null.
     */
    public static void clickSidebarItem(String name) {
        MobclickAgent.onEvent(MyApplication.getInstance(), EVENT_CLICK_SIDEBAR_ITEM, name);
    }

    public static void clickChannel(String name) {
        MobclickAgent.onEvent(MyApplication.getInstance(), EVENT_CLICK_CHANNEL, name);
    }
}
