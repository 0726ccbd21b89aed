/*
 * Public-field holder for one page of a channel listing: the filter values, paging counters and
 * the entries in data. The nested bean holds one entry's fields, all as strings.
 */
package com.cydemex.fish.channel;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ChannelDetalList {

    public String vt;
    public String area;
    public String subcategory;
    public String channelname;
    public String orderby;
    public String year;
    public int pageindex;
    public int pagesize;
    public int totalrecords;

    public List<ChannelDetalBean> data;

    @Override
    public String toString() {
        // Serialises the whole object with fastjson, so the entries in data are included in the
        // output.
        return JSON.toJSONString(this);
    }


    public static class ChannelDetalBean {
        public String aid;
        public String name;
        public String poster;
        public String rating;
        public String releasedate;
        public String starringname;
        public String directory;
        public String episodes;
        public String nowepisodes;
        public String isend;
        public String areaname;
        public String subcategoryname;
        public String vt;

    }
}
