/*
 * Target type for JSON parsing in ChannelDetailActivity.getUrl; only the first url in videoList is
 * read.
 */
package com.cydemex.fish.channel;

import java.util.List;

public class WebSiteBean {

    public String site;

    public List<Video> videoList;

    public static class Video{
        public String url;

    }
}
