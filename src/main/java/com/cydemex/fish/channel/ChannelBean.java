/*
 * Public-field holder for one channel entry; HomeChannelAdapter reads only name.
 */
package com.cydemex.fish.channel;

public class ChannelBean {

    public int vt;
    public String name;
    public String subname;
    public int sort;
    public String pic;
    public int total;
}
