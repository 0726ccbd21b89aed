/*
 * Plain data holder for one page of the recommend feed: a result code and the list of
 * RecommendVideoBean items, set and read through getter and setter pairs.
 */
package com.cydemex.fish.app.home.bean;

import java.util.List;

/**
 * One page of the recommend feed: result 1 means success.
 */
public class RecommendDataListBean {

    private int result;
    private List<RecommendVideoBean> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<RecommendVideoBean> getData() {
        return data;
    }

    public void setData(List<RecommendVideoBean> data) {
        this.data = data;
    }
}
