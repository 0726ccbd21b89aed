/*
 * Public-field holder for a video's detail record, with every value, counts and flags included,
 * stored as a string. siteList holds one Site entry per source that offers the video.
 */
package com.cydemex.fish.channel;

import java.util.List;

public class VideoDetalBean {

    public String aid;
    public String name;
    public String poster;
    public String englishname;
    public String rating;
    public String releasedate;
    public String starringname;
    public String directory;
    public String episodes;
    public String category;
    public String description;
    public String nowepisodes;
    public String isend;
    public String areaname;
    public String subcategoryname;
    public String status;
    public String sitename;
    public String sitelogo;
    public String pls;
    public String vt;
    public String othername;
    public String src;
    public String subsrc;
    public String shareurl;
    public String categoryname;
    public String directoryname;
    public String errMsg;


    /**
     * Each Site pairs a site key and display name with that site's own aid, and holds per-platform
     * availability flags as strings.
     */
    public List<Site> siteList;


    public static class Site {
        public String site;
        public String sitename;
        public String aid;
        public String episodeStatus;
        public String sitelogo;
        public String dataType;
        public String isPc;
        public String isMobile;
        public String isTv;
        public String unIdsb02b;

    }


}
