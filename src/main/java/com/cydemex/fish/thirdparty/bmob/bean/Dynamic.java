/*
 * Bmob row describing one user action: who did it, which action constant, the video's title and
 * address, and param1 for extra text such as a comment body.
 */
package com.cydemex.fish.thirdparty.bmob.bean;

import cn.bmob.v3.BmobObject;

/**
 * 用户动态：点播、评论、收藏
 */
public class Dynamic extends BmobObject {
    /**
     * Field names double as the server column names used in BmobCenter's query conditions such as
     * "user_id" and "action", so renaming one breaks those queries.
     */
    private String user_id;
    private String action;
    private String video_title;
    private String video_url;
    private String param1;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }
}
