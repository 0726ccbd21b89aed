/*
 * Builds cells for Website entries, choosing for each item between an inflated text-only layout
 * for type website and a code-built ItemView that lays the name over the bottom of an image. The
 * items, the image loader and the display options are not declared here and are used as inherited
 * from BaseAdapterE. Cells are not recycled, so each getView call builds a new view.
 */
package com.cydemex.fish.app.home.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydemex.fish.thirdparty.bmob.bean.Website;
import com.cydemex.webvideo.R;

import java.util.ArrayList;
import java.util.List;

public class WebIconAdapter extends BaseAdapterE<Website> {

	private Context mContext;

	private List<Website> mData = new ArrayList<Website>();
	
	private int childWidth, ChildHeight;

	public WebIconAdapter(Context context) {
		super(context);
		mContext = context;
		// The height is three quarters of the width, truncated, so a width of 336 would give 252.
		childWidth = px(336) ;
		ChildHeight = (int)(0.75*childWidth);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Website bean = getItem(position);
		View itemView;
		// getType must not be null, and the comparison is case-sensitive.
		if(bean.getType().equals("website")) {
			itemView = LayoutInflater.from(context).inflate(R.layout.item_webicon,
					null);
			
			TextView textView = (TextView)itemView.findViewById(R.id.tvTitle);
			textView.setText(bean.getName());
		} else {
			// A new ItemView is built every time; convertView is ignored.
			itemView = new ItemView(context, childWidth, ChildHeight);
			/* 设置属性值 */
			ItemView itemViewHolder = (ItemView) itemView;
			itemViewHolder.name.setText(bean.getName());
			imageLoader.displayImage(bean.getImgUrl(), itemViewHolder.imgView, options);
		}

		return itemView;
	}

	private class ItemView extends RelativeLayout {
		public ItemView(Context context, int width, int height) {
			super(context);
			// AbsListView params because the cell is returned straight to the adapter's list or
			// grid parent.
			AbsListView.LayoutParams params0 = new AbsListView.LayoutParams(width, height);
			setLayoutParams(params0);
			
			/* 设置背景 */
			GradientDrawable drawable = new GradientDrawable();
			// Gives a one-unit light border around a white fill.
			drawable.setStroke(px(1), 0xFFEFEFEF);
			drawable.setColor(0xFFFFFFFF);
			setBackgroundDrawable(drawable);

			/* 初始化成员 */
			imgView = new ImageView(getContext());
			imgView.setId(getID());
			// FIT_XY stretches the image to the cell, ignoring its aspect ratio.
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			name = new TextView(getContext());
			name.setId(getID());
			name.setText("name");
			name.setTextColor(0xFFFFFFFF);
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(36));
			name.setPadding(px(10), px(4), px(10), px(4));

			/* 设置位置属性 */
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Pins the name to the bottom so it overlays the lower edge of the full-size image.
			params3.addRule(ALIGN_PARENT_BOTTOM);

			/* 添加view */
			addView(imgView, params1);
			addView(name, params3);
		}
		
		/**
		 * Hands out consecutive ids per instance: in every ItemView the image gets 222 and the
		 * name 223, since the counter starts fresh for each one.
		 */
		private int getID() {
			return id++;
		}

		ImageView imgView;
		TextView name;
		private int id = 222;
	}
}
