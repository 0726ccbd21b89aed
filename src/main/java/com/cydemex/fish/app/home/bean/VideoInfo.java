/*
 * Pairs a video title with its URL in two public, mutable fields.
 */
package com.cydemex.fish.app.home.bean;

/**
 * 视频信息
 */
public class VideoInfo {
    public VideoInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String title;
    public String url;
}
