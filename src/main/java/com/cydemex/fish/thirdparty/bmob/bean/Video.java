/*
 * Bmob row for one video in a channel, with its title, play address, image address and type.
 */
package com.cydemex.fish.thirdparty.bmob.bean;

import cn.bmob.v3.BmobObject;

/**
 * 频道里的视频
 */
public class Video extends BmobObject {
    private String title;
    private String url;
    private String imgUrl;
    /**
     * BmobCenter.getVideoList filters on this by exact match, so it must equal the type string
     * passed there for the video to be listed.
     */
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
