/*
 * Shows a paged grid of videos for one channel type, loaded from Bmob, and keeps loading pages as
 * the user scrolls. onCreate reads the launch extras and builds a FrameLayout with a loading view
 * underneath the grid. It then loads page 0 and attaches the scroll listener, which requests the
 * next page whenever the bottom is reached with a new item count. Tapping a tile opens the browser
 * with the video's URL. A separate path, getUrl, fetches a site list over HTTP; the result arrives
 * in onTVPHttpResponse, which matches the request URL and hands the body to a CallBack.
 */
package com.cydemex.fish.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.bmob.v3.listener.FindListener;

import com.alibaba.fastjson.JSON;
import com.cydemex.fish.app.Fisher;
import com.cydemex.fish.app.browser.WebActivity;
import com.cydemex.fish.app.common.BaseActivity;
import com.cydemex.fish.thirdparty.bmob.BmobCenter;
import com.cydemex.fish.thirdparty.bmob.bean.Video;
import com.cydemex.fish.thirdparty.http.TVPHttp;
import com.cydemex.fish.thirdparty.http.TVPUrls;
import com.cydemex.fish.thirdparty.http.base.TVPHttpResponseHandler;
import com.cydemex.webvideo.R;

import java.util.List;

public class ChannelDetailActivity extends BaseActivity implements TVPHttpResponseHandler {

    private String videoDetailUrl;
    private String getVideoUrl;
    /**
     * Bmob channel type passed to getVideoList; intoActiviy stores it as the string form of vt.
     */
    private String mType = "";
    private boolean isMovieType = false;

    private GridView gridView;
    private ChannelDetailAdapter adapter;

    private TVPHttp tvpHttp;
    private View vLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // intoActiviy sets only name and type, so when launched that way isMovieType falls back to
        // true and the grid uses three columns.
        String title = getIntent().getStringExtra("name");
        mType = getIntent().getStringExtra("type");
        isMovieType = getIntent().getBooleanExtra("isMovieType",true);

        if (TextUtils.isEmpty(title)) {
            title = "其他";
        }
        getActionBar().setTitle(title);
        FrameLayout rootView = new FrameLayout(this);
        vLoading = getLayoutInflater().inflate(R.layout.view_loading,null);
        gridView = new GridView(this);
        // Padding and spacing use px, which scales from a 720-unit layout width, so the grid keeps
        // its proportions on any screen width.
        gridView.setPadding(px(16),0,px(16),0);
        if(isMovieType){
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(2);
        }
        gridView.setHorizontalSpacing(px(16));
        gridView.setVerticalSpacing(px(16));

        gridView.setAdapter(adapter = new ChannelDetailAdapter(this,isMovieType));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Video bean = (Video) parent.getItemAtPosition(position);
                intoWeb(bean.getUrl(),bean.getTitle());
            }
        });

        // The loading view is added first, so the grid is drawn over it; loadList hides it once a
        // page succeeds or fails.
        rootView.addView(vLoading);
        rootView.addView(gridView);
        setContentView(rootView);

        tvpHttp = TVPHttp.create(this);
        // initData runs before initEvent, so page 0 is requested before the scroll listener
        // exists.
        initData();
        initEvent();
    }

    private void initEvent(){
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more only when the last item is visible and the total has changed since
                // the previous trigger. With an empty grid, 0 + 0 == 0 matches the reset value 0,
                // so nothing fires. Once page 0 brings 18 items and all are visible, 18 differs
                // from 0, so page 1 is requested once.
                if(visibleItemCount+firstVisibleItem == totalItemCount && (oldTotalItemCount == -1 || oldTotalItemCount != totalItemCount)){
                    oldTotalItemCount = totalItemCount;
                    loadList(true);
                }
            }
        });
    }

    /**
     * Passes the video URL and title on to Fisher.openBrowser.
     */
    private void intoWeb(String aid,String title){
        Fisher.openBrowser(this,title,aid);
    }

    /**
     * Fills site and aid into the URL template and records the result in getVideoUrl, so
     * onTVPHttpResponse can recognise the reply. The request uses the shared TVPUrls.NO_THIS_KEY
     * entry with its URL overwritten.
     */
    private void getUrl(final String site, String aid, final String title){
        String url = "http://api.le123.com/kuaikan/apiwebsitepaging_json.so?site=%s&pagesize=100&platform=Le123Plat101baidu&definition=1&pageindex=1&plattype=aphone&uuid=YOUR_UUID&aid=%s&code=YOUR_CODE&version=1.6.3";
        String url1 = String.format(url, site, aid);
        TVPUrls mTVPUrls = TVPUrls.NO_THIS_KEY;
        mTVPUrls.setUrl(url1);
        getVideoUrl = url1;
        tvpHttp.get(mTVPUrls,null,new CallBack(){

            @Override
            public void onCallBack(String result) {
                // Takes the first video URL of the first entry whose site equals the requested
                // one. If no entry matches, url stays empty and WebActivity is still launched with
                // it.
                List<WebSiteBean> beans = JSON.parseArray(result, WebSiteBean.class);
                String url = "";
                for(WebSiteBean bean : beans){
                    if(bean.site.equals(site)){
                        url = bean.videoList.get(0).url;
                        break;
                    }
                }
                WebActivity.lauchActivity(ChannelDetailActivity.this,url,title);
            }

        });
    }
    public static void intoActiviy(Context context, String name, int vt) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type", "" + vt);
        context.startActivity(intent);
    }

    int oldTotalItemCount = -1;
    private int pageindex = 0;
    private int maxPageIndex = 1;
    private void initData(){
        // Resets paging so the next request is page 0 and the scroll check compares against a zero
        // item count.
        oldTotalItemCount = 0;
        maxPageIndex = 1;
        pageindex = 0;
        loadList(false);
    }

    private void loadList(final boolean isMore){
        // pageindex is post-incremented, so the first call requests page 0 and each later call
        // requests the next page, 18 videos per page. isMore appends the results; otherwise they
        // replace the list.
        BmobCenter.getInstance(mContext).getVideoList(mType, pageindex++, 18, new FindListener<Video>() {
            @Override
            public void onSuccess(List<Video> list) {
                if (isMore) {
                    adapter.addAllListWithOutClear(list);
                } else {
                    adapter.addAllList(list);
                }
                vLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError(int i, String s) {
                vLoading.setVisibility(View.GONE);
            }
        });
    }

    public int px(int dip) {
        // Scales a length given in units of a 720-wide layout to the actual screen width, rounding
        // half up; on a 1080-pixel screen, px(16) = 1080/720*16 + 0.5 → 24.
        return (int) (getWindowManager().getDefaultDisplay().getWidth()/720.f * dip + .5f);
    }

    @Override
    public void onTVPHttpResponse(TVPUrls key, String result, Object tag) {
        // Routes the reply by the URL it was requested with and casts the tag back to the CallBack
        // that getUrl supplied.
        if(key.getUrl().equals(videoDetailUrl)){
            CallBack callBack = (CallBack) tag;
            callBack.onCallBack(result);
        } else if(key.getUrl().equals(getVideoUrl)){
            CallBack callBack = (CallBack) tag;
            callBack.onCallBack(result);
        }
    }

    @Override
    public void onTVPHttpError(TVPUrls key, String url, String message) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the HTTP helper when the screen is destroyed.
        if (tvpHttp != null) {
            tvpHttp.destroy();
        }
    }

    private interface CallBack{
        void onCallBack(String result);
    }
}
