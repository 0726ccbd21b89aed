/*
 * Bmob row for a site or channel entry: display name, type, address, image address and a movieType
 * flag. BmobCenter.getWebsite reads up to 500 of them at once, with no filter or order.
 */
package com.cydemex.fish.thirdparty.bmob.bean;

import cn.bmob.v3.BmobObject;

/**
 * 网站与频道
 */
public class Website extends BmobObject {
    private String name;
    private String type;
    private String url;
    private String imgUrl;
    /**
     * Primitive boolean, so it reads false when unset.
     */
    private boolean movieType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public boolean isMovieType() {
        return movieType;
    }

    public void setMovieType(boolean movieType) {
        this.movieType = movieType;
    }
}
