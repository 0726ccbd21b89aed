/*
 * Wraps the WeChat open SDK for plain-text sharing. One instance registers the app id with the SDK
 * on first use and keeps the IWXAPI. send then builds a text message request aimed at a chat or
 * the timeline.
 */
package com.cydemex.fish.thirdparty.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares text through WeChat. Scene 0 is a chat, 1 is the moments timeline.
 */
public class WeiXinShareManager {

    /**
     * Placeholder, like TVPUrls' YOUR_APP_CODE.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;

    private static WeiXinShareManager instance;

    private final IWXAPI api;

    private WeiXinShareManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        api.registerApp(WX_APP_ID);
    }

    /**
     * Unlike the Bmob helpers, the first Context wins, and later calls return the same instance
     * whatever Context they pass.
     */
    public static synchronized WeiXinShareManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new WeiXinShareManager(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Returns the SDK's answer: false when WeChat is missing or refuses the request.
     */
    public boolean send(String text, int scene) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Adding the current milliseconds to the prefix gives each request its own transaction
        // tag.
        req.transaction = "text" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than SCENE_TIMELINE, unknown values included, goes to a chat.
        req.scene = scene == SCENE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
