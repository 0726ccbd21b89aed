/*
 * Backs list views with an in-memory List of items. setData and addAllList replace the contents,
 * addAllListWithOutClear appends, and each change ends with notifyDataSetChanged so the view
 * redraws. Subclasses supply getView and share one image loader. Its display options show a white
 * placeholder while loading, for a missing URI and on failure, and cache images in memory and on
 * disk.
 */
package com.cydemex.fish.app.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.cydemex.webvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T, with the image loader and sizes scaled from a 720-wide design.
 */
public abstract class BaseAdapterE<T> extends BaseAdapter {

    protected Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    private List<T> list = new ArrayList<T>();

    public BaseAdapterE(Context context) {
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_pic_white)
                .showImageForEmptyUri(R.drawable.bg_pic_white)
                .showImageOnFail(R.drawable.bg_pic_white).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public int px(int size) {
        // Scales a size from a 720-pixel-wide layout to this screen, rounding to nearest: on a
        // 1080-pixel screen px(100) is 1080 / 720 * 100 + .5 = 150.5, which truncates to 150.
        return (int) (context.getResources().getDisplayMetrics().widthPixels / 720.f * size + .5f);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<T> data) {
        addAllList(data);
    }

    public void addAllList(List<T> data) {
        list.clear();
        addAllListWithOutClear(data);
    }

    public void addAllListWithOutClear(List<T> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }
}
