/*
 * Plain data holder for one recommend feed entry, with getter and setter pairs for its cover
 * image, category, name, open type and source address.
 */
package com.cydemex.fish.app.home.bean;

/**
 * One item of the recommend feed. coverImgSize is "width*height".
 */
public class RecommendVideoBean {

    /**
     * Only stored here as text. Nothing in this class splits or checks it, so a value like
     * "640*360" reaches callers unparsed and a malformed value is not rejected.
     */
    private String coverImgSize;
    private String coverImgUrl;
    private String categoryName;
    private String videoName;
    private String openType;
    private String sourceUrl;

    public String getCoverImgSize() {
        return coverImgSize;
    }

    public void setCoverImgSize(String coverImgSize) {
        this.coverImgSize = coverImgSize;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
