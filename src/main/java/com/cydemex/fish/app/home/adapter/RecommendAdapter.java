/*
 * Binds RecommendVideoBean items into cover-image cells sized from each bean's size string, and
 * loads the covers through the shared ImageLoader with cached, placeholder-backed options. A touch
 * listener handles taps on a cover: it reads the item position stored in the image's tag and opens
 * WebActivity with the bean's source URL unless the open type is Media. An optional listener is
 * told each time a cover finishes loading, and a cover fades in only the first time its URL is
 * shown.
 */
package com.cydemex.fish.app.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydemex.fish.app.browser.WebActivity;
import com.cydemex.fish.app.home.bean.RecommendVideoBean;
import com.cydemex.fish.util.ViewHolder;
import com.cydemex.fish.view.ScaleImageView;
import com.cydemex.webvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * May be null after setData; getCount and hasData guard against that.
	 */
	private List<RecommendVideoBean> data = new ArrayList<RecommendVideoBean>();
	private ImageLoader imageLoader;
    private DisplayImageOptions options;
    
    public OnAdapterListener adapterListener;
    
    /**
     * Callbacks for the hosting screen; only onImageLoadingComplete is fired by this adapter.
     */
    public interface OnAdapterListener {
    	public void onImageChangeSize();
    	public void onImageLoadingComplete();
    }
    
    public RecommendAdapter(Context context, List<RecommendVideoBean> data) {
		mContext = context;
		this.data = data;
        InitConfig();
	}
    
    private void InitConfig() {
        imageLoader = ImageLoader.getInstance();

        // The same white placeholder shows while loading, for an empty URI and on failure; RGB_565
        // uses two bytes a pixel instead of four and has no alpha.
        options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_pic_white)
				.showImageForEmptyUri(R.drawable.bg_pic_white)
				.showImageOnFail(R.drawable.bg_pic_white).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
    }
    
    public void setAdapterListener(OnAdapterListener listener) {
    	this.adapterListener = listener;
    }
    
    public void setData(List<RecommendVideoBean> data) {
		this.data = data;
	}
    
    public boolean hasData() {
    	return data!=null && data.size()>0;
    }

    @Override
    public RecommendVideoBean getItem(int position) {
    	return data.get(position);
    }
	
    @Override
    public long getItemId(int position) {
    	return 0;
    }

    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend, null);
        }
        
        RecommendVideoBean bean = data.get(position);
        
        ScaleImageView ivPic = ViewHolder.get(convertView, R.id.imageView1);
        String sizeStr = bean.getCoverImgSize();
        // The declared cover size goes to the view before loading starts, with 562 by 562 when it
        // is missing or unreadable.
        int[] size = getSize(sizeStr);
        ivPic.setSize(size[0], size[1]);
        
        TextView tvTag = ViewHolder.get(convertView, R.id.tvTag);
        TextView tvName = ViewHolder.get(convertView, R.id.tvName);
        
        tvTag.setText(bean.getCategoryName());
        tvName.setText(bean.getVideoName());

        imageLoader.displayImage(bean.getCoverImgUrl(), ivPic, options, imageLoadingListener);
        // The position is kept in the tag for the shared touch listener and is reset on each bind,
        // because the view may be recycled for another row.
        ivPic.setTag(position);
        ivPic.setOnTouchListener(mOnTouchListener);
        
        return convertView;
    }
    
    /**
     * Parses a width*height string such as 640*360 into {640, 360}; the star is escaped because
     * split takes a regular expression.
     */
    private int[] getSize(String str) {
    	int[] size = {562, 562};
    	if(str!=null) {
    		String[] sizeStr = str.split("\\*");
        	if(size.length==2) {
        		// Parse failures are caught and printed: 800 alone gives {800, 562}, because the
        		// missing second part throws, and abc*300 stays {562, 562}.
        		try {
        			size[0] = Integer.parseInt(sizeStr[0]);
        			size[1] = Integer.parseInt(sizeStr[1]);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        	// A zero in either part falls back to 562, so 0*480 gives {562, 480}.
        	size[0] = size[0]!=0 ? size[0] : 562;
        	size[1] = size[1]!=0 ? size[1] : 562;
    	}
    	return size;
    }
    
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean touchOver = false;
			RecommendVideoBean bean;
			
			Integer pos = (Integer)v.getTag();
			// Consuming DOWN is what makes the view receive the matching UP.
			if(event.getAction()==MotionEvent.ACTION_DOWN) {
				touchOver = true;
			} else if(event.getAction()==MotionEvent.ACTION_UP) {
				// The tag holds the position this view was last bound to.
				bean = getItem(pos);
				if(bean!=null) {
					if(bean!=null) {
			        	String openType = bean.getOpenType();
			        	// Website and any type other than Media open WebActivity with url and
			        	// rsName extras; Media does nothing here.
			        	if("Website".equals(openType)) {
			        		Intent intent = new Intent(mContext, WebActivity.class);
							intent.putExtra("url", bean.getSourceUrl());
							intent.putExtra("rsName", bean.getVideoName());
							// The context must be an Activity for the slide-up transition that
							// follows.
							mContext.startActivity(intent);
							((Activity)mContext).overridePendingTransition(R.anim.from_bottom_in, R.anim.anim_none_300ms);
			        	} else if(!"Media".equals(openType)) {
			        		Intent intent = new Intent(mContext, WebActivity.class);
							intent.putExtra("url", bean.getSourceUrl());
							intent.putExtra("rsName", bean.getVideoName());
							mContext.startActivity(intent);
							((Activity)mContext).overridePendingTransition(R.anim.from_bottom_in, R.anim.anim_none_300ms);
			        	}
					}
				}
			} else if(event.getAction()==MotionEvent.ACTION_CANCEL) {
				touchOver = false;
			}
			// False is returned for UP, CANCEL and moves; only DOWN is consumed.
			return touchOver;
		}
	};
	
	private ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {

        // URIs this adapter has already faded in; it grows by one entry per distinct URI and is
        // never cleared.
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        
        @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        	// Fired for every completed load, before the fade check.
        	if(adapterListener!=null) {
        		adapterListener.onImageLoadingComplete();
        	}
        	if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                // Only a URI's first display fades in over 500 ms; later binds of the same cover,
                // such as when scrolling back, show at once.
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    };
    
}
