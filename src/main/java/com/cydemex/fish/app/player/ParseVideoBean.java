/*
 * Holds one parsed video result with up to three stream URLs by quality. From them it derives the
 * quality labels offered to the player and the label of the current choice.
 */
package com.cydemex.fish.app.player;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

/**
 * 第三方解析视频返回bean
 */
public class ParseVideoBean {

    public String ParsedUrl;
    public int CurrentQuality;
    public String CurrentSegment;
    public String UnParseUrl;
    public String NomalUrl;
    public String HighUrl;
    public String SupreUrl;
    public String Cookie;
    public String UserAgent;
    public String Source;
    public String SkyRsId;
    public String VideoId;
    public String VideoTitle;
    public String GroupTitle;
    public long StartTime;
    public long EndTime;
    public long SeekTime;

    //自定义
    public int ErrorId = 0;
    public int isLive = 0;

    /**
     * Labels follow the fixed order standard, high, super and include only non-empty URLs; with
     * only NomalUrl and SupreUrl set, the result is ["标清","超清"] and getSourceCount returns 2.
     */
    public String getSourceList() {
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(NomalUrl)) {
            jsonArray.add("标清");
        }
        if (!TextUtils.isEmpty(HighUrl)) {
            jsonArray.add("高清");
        }
        if (!TextUtils.isEmpty(SupreUrl)) {
            jsonArray.add("超清");
        }
        return jsonArray.toString();
    }

    public int getSourceCount() {
        int count = 0;
        if (!TextUtils.isEmpty(NomalUrl)) {
            count++;
        }
        if (!TextUtils.isEmpty(HighUrl)) {
            count++;
        }
        if (!TextUtils.isEmpty(SupreUrl)) {
            count++;
        }
        return count;
    }

    /**
     * CurrentQuality values 0, 1 and 2 map to the same labels that PlayerPresenter.switchSource
     * accepts; any other value falls back to the standard label.
     */
    public String getCurQuality() {
        return CurrentQuality == 0 ? "标清" : (CurrentQuality == 1 ? "高清"
                : (CurrentQuality == 2 ? "超清" : "标清"));
    }
}
