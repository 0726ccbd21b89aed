package com.cydemex.fish.app.home.fragment;

/**
 * click tab listener use for home fragment
 */
public interface IClickTab {
    /**
     * 刷新当前fragment数据.
     */
    void reloadData();

    /**
     * 当tab被点击时候执行~fragment可以根据实际情况进行不同的操作
     */
    void OnTabClickEvent();
}
