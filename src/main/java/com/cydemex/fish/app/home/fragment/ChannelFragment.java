/*
 * Shows a grid of channels loaded over HTTP, with a strip of websites above it loaded from Bmob,
 * and opens a channel's detail screen when a grid item is tapped. onCreate builds the HTTP client
 * with this fragment as its response handler, so it must run before onCreateView, whose initData
 * call sends the channel request. The reply comes back through onTVPHttpResponse, which parses it,
 * drops the channel named 直播 and hands the rest to the grid's adapter. The Bmob result goes
 * straight to the site view.
 */
package com.cydemex.fish.app.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.bmob.v3.listener.FindListener;

import com.alibaba.fastjson.JSON;
import com.cydemex.fish.channel.ChannelBean;
import com.cydemex.fish.channel.ChannelDetailActivity;
import com.cydemex.fish.channel.HomeChannelAdapter;
import com.cydemex.fish.channel.SiteView;
import com.cydemex.fish.thirdparty.bmob.BmobCenter;
import com.cydemex.fish.thirdparty.bmob.bean.Website;
import com.cydemex.fish.thirdparty.http.TVPHttp;
import com.cydemex.fish.thirdparty.http.TVPUrls;
import com.cydemex.fish.thirdparty.http.base.TVPHttpResponseHandler;
import com.cydemex.webvideo.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道
 */
public class ChannelFragment extends Fragment implements TVPHttpResponseHandler {
    private int width;
    private GridView listview;
    /**
     * Filled only by onTVPHttpResponse; the item click listener reads its items back as
     * ChannelBean.
     */
    private HomeChannelAdapter adapter;
    private SiteView siteView;
    private TVPHttp tvpHttp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment to receive the response or error for every request sent through
        // tvpHttp.
        tvpHttp = TVPHttp.create(this);
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_channel, null);
        listview = (GridView) fragmentView.findViewById(R.id.list);
        siteView = (SiteView) fragmentView.findViewById(R.id.siteView);

        listview.setAdapter(adapter = new HomeChannelAdapter(getActivity()));

        TextView h = new TextView(getActivity());
        h.setText("headerview");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's adapter is a HomeChannelAdapter filled only with ChannelBean lists,
                // so this cast holds while addAllList stays its only source.
                ChannelBean bean = (ChannelBean) parent.getItemAtPosition(position);

                ChannelDetailActivity.intoActiviy(getActivity(), bean.name, bean.vt);
            }
        });

        // Both requests are sent after the listeners are set and both answer asynchronously, so
        // the view is returned before any data is shown.
        getSite();
        initData();

        return fragmentView;
    }

    private void getSite() {
        BmobCenter.getInstance(getActivity()).getWebsite(new FindListener<Website>() {
            @Override
            public void onSuccess(List<Website> list) {
                // The Bmob list is passed on as it is; onError leaves the site view untouched.
                siteView.setData(list);
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }


    private void initData() {
        tvpHttp.get(TVPUrls.HOME_CHANNEL);
    }

    @Override
    public void onTVPHttpError(TVPUrls key, String url, String message) {

    }

    @Override
    public void onTVPHttpResponse(TVPUrls key, String result, Object tag) {
        try {
            Log.i("wulang", "data:" + result);
            // Channels are read from the "data" field of the response object; a JSON error or an
            // empty field only logs and leaves the grid unchanged.
            JSONObject jb = new JSONObject(result);
            String data = jb.optString("data");
            List<ChannelBean> list = JSON.parseArray(data, ChannelBean.class);
            if (list == null) {
                return;
            }
            // Removes only the first channel named 直播. The break is required because an ArrayList
            // modified during a for-each loop throws ConcurrentModificationException on the loop's
            // next step.
            for (ChannelBean bean : list) {
                if (bean.name.equals("直播")) {
                    list.remove(bean);
                    break;
                }
            }
            // Replaces what the adapter holds with this response's channels.
            adapter.addAllList(list);
        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
    }
}
