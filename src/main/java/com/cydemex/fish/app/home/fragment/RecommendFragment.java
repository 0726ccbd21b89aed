/*
 * Shows recommended videos in a staggered grid that pages through an HTTP feed, 30 items at a
 * time. The view first shows the page-1 response cached in SharedPreferences; then a timer
 * requests page 1 after 10 seconds and again every 10 seconds until one non-empty data reply
 * arrives. Pull-down refresh and pull-up load-more are allowed only when the scroll listener has
 * marked the grid as being at its top or bottom. requestPage is shared by all these paths:
 * requestData sends it with a clear flag as the request tag, and handleRecommendData reads the
 * flag back, advances the page and replaces or extends data.
 */
package com.cydemex.fish.app.home.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydemex.fish.app.common.BaseFragment;
import com.cydemex.fish.app.common.StringDef;
import com.cydemex.fish.app.home.adapter.RecommendAdapter;
import com.cydemex.fish.app.home.bean.RecommendDataListBean;
import com.cydemex.fish.app.home.bean.RecommendVideoBean;
import com.cydemex.fish.thirdparty.http.TVPHttp;
import com.cydemex.fish.thirdparty.http.TVPUrls;
import com.cydemex.fish.thirdparty.http.base.TVPHttpParams;
import com.cydemex.fish.thirdparty.http.base.TVPHttpResponseHandler;
import com.cydemex.fish.view.RefreshFooter;
import com.cydemex.fish.view.RefreshHeader;
import com.cydemex.fish.view.ScrollViewDetector;
import com.cydemex.webvideo.R;
import com.etsy.android.grid.StaggeredGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RecommendFragment extends BaseFragment implements View.OnClickListener, IClickTab, TVPHttpResponseHandler {
    private StaggeredGridView staggeredGridView;
    private RecommendAdapter mGridViewAdapter;

    private View vLoading;
    private TextView tvLastHistory;

    private RelativeLayout layoutLastHistory;
    private View mView;
    /**
     * Set after the first non-empty data reply; from then on the timer neither runs nor
     * reschedules.
     */
    private boolean bRequestDataSuccess = false;
    private Context mContext;
    /**
     * Given to RecommendAdapter and changed only in place, each change followed by
     * notifyDataSetChanged.
     */
    private List<RecommendVideoBean> data = new ArrayList<RecommendVideoBean>();
    /**
     * 1-based page number for the next data request; reset to 1 by refresh and raised by one after
     * each non-empty reply.
     */
    private int requestPage = 1;
    /**
     * Delay in milliseconds before the first timer run and between later runs.
     */
    private static final int REQUEST_TIME = 10000;
    /**
     * Sent as pageSize with every data request.
     */
    private static final int COUNT_OF_REQUEST = 30;
    private SharedPreferences mSP;
    private TVPHttp tvpHttp;

    private static final int REQUSTCODE_JOIN_ACTIVITY = 100;//加入活动请求码

    private PtrClassicFrameLayout mPtrFrame;

    /**
     * 记录是否已滚动到底部
     */
    boolean isFooterShown = false;

    /**
     * 记录是否已滚动到顶部
     */
    boolean isHeadViewShown = false;

    /**
     * 当拉动到底部时候存在的提示
     */
    private RefreshFooter footview;

    private ScrollViewDetector scroller;
    /**
     * 对应的是头部的刷新控件
     */
    private RefreshHeader refreshHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No container means no view; initView, initData and the timer are all skipped.
        if (container == null) {
            return null;
        }
        mView = inflater.inflate(R.layout.fragment_home_recommend, container, false);
        mContext = mView.getContext();
        mSP = mContext.getSharedPreferences(StringDef.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        initView();

        initData();
        startTimerToGetData();
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can arrive before onCreateView, while mGridViewAdapter is still null and
        // startTimerToGetData does nothing; onCreateView starts the timer itself for that case.
        if(isVisibleToUser){
            startTimerToGetData();
        }
    }

    private void initView() {
        vLoading = mView.findViewById(R.id.layoutLoading);

        staggeredGridView = (StaggeredGridView) mView.findViewById(R.id.grid_view);

        View header = new View(mContext);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        staggeredGridView.addHeaderView(header);
        View footer = new View(mContext);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        staggeredGridView.addFooterView(footer);

        mGridViewAdapter = new RecommendAdapter(mContext, data);
        staggeredGridView.setAdapter(mGridViewAdapter);
        // Gridview滚动事件监听.记录是否滚动到顶部或底部,用于判断是否允许刷新或加载更多.
        staggeredGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: first visible 20, 10 visible, 30 total gives 20 + 10 = 30, so the
                // bottom counts as shown and load-more may start; first visible 0 marks the top.
                if (firstVisibleItem == 0) {
                    isHeadViewShown = true;
                } else {
                    isHeadViewShown = false;
                }

                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    isFooterShown = true;
                } else {
                    isFooterShown = false;
                }

            }
        });

        initPullToRefresh();
    }

    private void initPullToRefresh() {
        AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(
                R.anim.loading_4);
        mPtrFrame = (PtrClassicFrameLayout) mView.findViewById(R.id.ptr_frame);


        // 设置上拉加载更多
        footview = new RefreshFooter(mContext);
        mPtrFrame.setFooterView(footview, new PtrFrameLayout.FootviewListener() {

            @Override
            public boolean canCallFootviewRefresh() {
                // Load-more may start only while the last item is on screen.
                return isFooterShown;
            }

            @Override
            public void onFootViewRefresh() {

                Log.i("cydemex", "onFootViewRefresh");

                // false keeps requestPage and data, so the reply is appended as the next page.
                requestData(false);

            }

        });

        refreshHeader = new RefreshHeader(getActivity());
        mPtrFrame.setHeaderView(refreshHeader);
        mPtrFrame.addPtrUIHandler(refreshHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 只有滚动到顶部时才允许下拉刷新
                return isHeadViewShown;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                Log.i("cydemex", "refresh from head......");
                requestPage = 1;
                requestData(true);
            }
        });
    }

    /*
    加载缓存数据
     */
    private List<RecommendVideoBean> getSPData() {
        // The cache holds a raw response body, parsed by the same code as live replies.
        String dataStr = mSP.getString(StringDef.DATA_RECOMMEMD_STAGGER_LIST, "");
        List<RecommendVideoBean> historyData = getDataByString(dataStr);
        return historyData;
    }

    // 加载历史纪录
    private void loadSPData() {
        // Cached items are added only to an empty list, so data that arrived first is kept; the
        // loading view is hidden only when something can be shown.
        if (data.size() <= 0) {
            List<RecommendVideoBean> recommendLists = getSPData();
            data.addAll(recommendLists);
        }
        mGridViewAdapter.notifyDataSetChanged();
        if (data.size() > 0) {
            vLoading.setVisibility(View.GONE);
        }
    }

    private void initData() {
        tvpHttp = TVPHttp.create(this);
        // Posting to the grid defers the cache load to a later turn of the UI thread's message
        // queue.
        staggeredGridView.post(new Runnable() {
            @Override
            public void run() {
                loadSPData();
            }
        });
        tvpHttp.get(TVPUrls.HOME_RECOMMEND_AD, null);
    }

    Handler myHandler = new Handler();

    boolean isRunnableRunning = false;

    private void startTimerToGetData() {
        // isRunnableRunning keeps repeated visibility changes from stacking several timers on
        // myHandler.
        if (mGridViewAdapter != null && !bRequestDataSuccess && !isRunnableRunning) {
            myHandler.postDelayed(getDataRunnable, REQUEST_TIME);
            isRunnableRunning = true;
        }

    }

    Runnable getDataRunnable = new Runnable() {

        @Override
        public void run() {
            // Each run asks for page 1 with clearing; once a reply succeeds, the runnable stops
            // reposting itself.
            if (mGridViewAdapter != null && !bRequestDataSuccess) {
                requestData(true);
                myHandler.postDelayed(getDataRunnable, REQUEST_TIME);
            }
        }
    };


    private void requestData(boolean bClearData) {
        // A clearing request starts over at page 1 and resets the footer, which an earlier empty
        // reply may have put into its no-data state.
        if (bClearData) {
            requestPage = 1;
            footview.reset();
        }
        TVPHttpParams params = new TVPHttpParams(new BasicNameValuePair("pageNum", "" + requestPage),
                new BasicNameValuePair("pageSize", COUNT_OF_REQUEST + ""));

        // bClearData travels as the request tag, which handleRecommendData casts back to Boolean.
        tvpHttp.get(TVPUrls.HOME_RECOMMEND_DATA, params, bClearData);

        tvpHttp.get(TVPUrls.HOME_RECOMMEND_AD, null);

    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Returns an empty list for null input, for any parse exception, and when result is not 1;
     * otherwise returns the parsed data list.
     */
    private List<RecommendVideoBean> getDataByString(String resultJson) {
        List<RecommendVideoBean> dataList = new ArrayList<RecommendVideoBean>();
        if (resultJson == null) {
            return dataList;
        }

        try {
            RecommendDataListBean dataListBean = JSON.parseObject(resultJson, RecommendDataListBean.class);
            if (dataListBean.getResult() == 1) {
                dataList = dataListBean.getData();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return dataList;
    }

    @Override
    public void OnTabClickEvent() {
        if (staggeredGridView != null) {
            // 重新绑定数据并回到顶部
            mGridViewAdapter.setData(new ArrayList<RecommendVideoBean>());
            mGridViewAdapter.notifyDataSetChanged();
            mGridViewAdapter.setData(data);
            mGridViewAdapter.notifyDataSetChanged();
            staggeredGridView.resetToTop();
        }
    }

    @Override
    public void reloadData() {
        // Refreshes automatically only when the grid already sits at its very top; elsewhere the
        // call does nothing.
        if (mPtrFrame != null && staggeredGridView.getDistanceToTop() == 0) {
            mPtrFrame.autoRefresh();
        }
    }




    @Override
    public void onTVPHttpResponse(TVPUrls key, String value, Object tag) {
        if (key == TVPUrls.HOME_RECOMMEND_DATA) {
            vLoading.setVisibility(View.GONE);
            handleRecommendData(value, tag);
        }
    }

    private void handleRecommendData(String value, Object tag) {
        // The tag is the Boolean passed by requestData: true for refresh and timer requests, false
        // for load-more.
        Boolean bClearData = (Boolean) tag;
        List<RecommendVideoBean> videoList = getDataByString(value);
        int size = videoList.size();
        if (size > 0) {
            // Only the raw page-1 response is cached, so the cache always holds the first page.
            // Page 1 also replaces the list, which may hold the cached page 1.
            if (requestPage == 1) {
                mSP.edit().putString(StringDef.DATA_RECOMMEMD_STAGGER_LIST, value).commit();
                bClearData = true;
            }
            // Example: page 1 arrives, requestPage becomes 2, and load-more then asks for page 2;
            // an empty reply leaves requestPage unchanged and marks the footer as having no more
            // data.
            requestPage++;
            bRequestDataSuccess = true;
            if (bClearData)
                data.clear();
            data.addAll(videoList);

            mGridViewAdapter.notifyDataSetChanged();
        } else {
            footview.setNoDataRefresh();
        }
        vLoading.setVisibility(View.GONE);
        // Both indicators are completed whichever one started the request; the error path does the
        // same.
        mPtrFrame.refreshComplete();
        mPtrFrame.footerviewRefreshCompleted();

    }

    @Override
    public void onTVPHttpError(TVPUrls key, String url, String value) {
        // A failed request leaves requestPage, data and bRequestDataSuccess unchanged, so a timer
        // that has not yet succeeded keeps retrying page 1.
        mPtrFrame.refreshComplete();
        mPtrFrame.footerviewRefreshCompleted();
        vLoading.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Stops the retry timer and destroys the HTTP client before the fragment goes away.
        myHandler.removeCallbacks(getDataRunnable);
        tvpHttp.destroy();
        super.onDestroy();
    }
}
