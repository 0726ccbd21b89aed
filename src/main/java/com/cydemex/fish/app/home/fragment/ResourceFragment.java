/*
 * Shows a grid of website icons loaded through BmobCenter and opens the entry that is tapped.
 * onCreateView inflates the layout, wires the grid and adapter in initView, then starts the fetch
 * in initData, whose callback fills the adapter and hides the loading layout. A tap logs the
 * entry's name with UmengAgent. It then opens a browser for entries of type "website", or starts
 * ChannelDetailActivity with the entry's name, type and movie flag for any other type.
 */
package com.cydemex.fish.app.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.bmob.v3.listener.FindListener;

import com.cydemex.fish.app.Fisher;
import com.cydemex.fish.app.common.BaseFragment;
import com.cydemex.fish.app.home.adapter.WebIconAdapter;
import com.cydemex.fish.channel.ChannelDetailActivity;
import com.cydemex.fish.thirdparty.Analyse.UmengAgent;
import com.cydemex.fish.thirdparty.bmob.BmobCenter;
import com.cydemex.fish.thirdparty.bmob.bean.Website;
import com.cydemex.webvideo.R;

import java.util.List;

public class ResourceFragment extends BaseFragment {

    View mView;
    Context mContext;
    View vLoading;
    private GridView gvWebIcon;
    private WebIconAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container nothing is inflated, and initView and initData are skipped, so
        // no fetch starts.
        if (container == null) {
            return null;
        }
        mView = inflater.inflate(R.layout.fragment_resource, container, false);
        mContext = mView.getContext();
        // initView must run first, because the fetch callbacks in initData write to mAdapter and
        // vLoading, which initView assigns.
        initView();
        initData();
        return mView;
    }

    private void initData() {
        BmobCenter.getInstance(mContext).getWebsite(new FindListener<Website>() {
            @Override
            public void onSuccess(List<Website> websites) {                
                mAdapter.setData(websites);
                vLoading.setVisibility(View.GONE);
            }
            @Override
            public void onError(int code, String message) {
                // On failure the loading layout is still hidden, but the adapter receives no data
                // from this call.
                vLoading.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        vLoading = mView.findViewById(R.id.layoutLoading);
        mAdapter = new WebIconAdapter(mContext);
        gvWebIcon = (GridView) mView.findViewById(R.id.gvWebIcon);
        gvWebIcon.setAdapter(mAdapter);
        gvWebIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                // pos indexes the same adapter the grid draws from, so the tapped cell maps to the
                // Website shown in it.
                Website bean = mAdapter.getItem(pos);
                UmengAgent.clickChannel(bean.getName());
                if(bean.getType().equals("website")){
                    Fisher.openBrowser(getActivity(), bean.getName(), bean.getUrl());
                }else{
                    Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
                    intent.putExtra("name", bean.getName());
                    intent.putExtra("type", bean.getType());
                    intent.putExtra("isMovieType", bean.isMovieType());
                    getActivity().startActivity(intent);
                }
            }
        });
    }
}
