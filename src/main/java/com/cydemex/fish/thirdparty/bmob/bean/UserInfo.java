/*
 * Bmob row holding one user's play and popular counters, keyed by user_id.
 */
package com.cydemex.fish.thirdparty.bmob.bean;

import cn.bmob.v3.BmobObject;

/**
 * 用户的点播数和人气
 */
public class UserInfo extends BmobObject {
    private String user_id;
    /**
     * Boxed so an unset counter can stay null rather than defaulting to 0.
     */
    private Integer play;
    private Integer popular;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Integer getPlay() {
        return play;
    }

    public void setPlay(Integer play) {
        this.play = play;
    }

    public Integer getPopular() {
        return popular;
    }

    public void setPopular(Integer popular) {
        this.popular = popular;
    }
}
