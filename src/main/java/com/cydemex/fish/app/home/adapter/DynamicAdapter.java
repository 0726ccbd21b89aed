/*
 * Adapts a list of Dynamic records to a ListView using two row layouts. A play row shows the
 * action, the video title and the creation time; a comment row shows the user id, an optional
 * video title and the first parameter text. getItemViewType picks the layout for each record, and
 * getView routes to the matching builder, which inflates a row only when no recycled view is
 * passed in.
 */
package com.cydemex.fish.app.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydemex.fish.thirdparty.bmob.bean.Dynamic;
import com.cydemex.fish.util.ViewHolder;
import com.cydemex.webvideo.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {

	Context mContext;
	List<Dynamic> data = new ArrayList<Dynamic>();

	public final static int TYPE_PLAY_ACTION = 0;
	public final static int TYPE_COMMENT_ACTION = 1;
	public final static int COUNT_VIEW_TYPE = 2;
	
	public DynamicAdapter(Context context, List<Dynamic> data) {
		mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Dynamic getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Two view types let the list recycle play rows and comment rows separately, so a converted
	 * view always has the layout its builder expects.
	 */
	@Override
	public int getViewTypeCount() {
		return COUNT_VIEW_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		// Only an action equal to the second literal gives a comment row; a null record, the first
		// literal or any other action gives a play row.
		Dynamic bean = getItem(position);
		if (null != bean && !bean.getAction().equals("点播")) {
			if (bean.getAction().equals("评论")) {
				return TYPE_COMMENT_ACTION;
			} else {
				return TYPE_PLAY_ACTION;
			}
		} else {
			return TYPE_PLAY_ACTION;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_PLAY_ACTION:
			convertView = getPlayActionView(position, convertView, parent);
			break;
		case TYPE_COMMENT_ACTION:
			convertView = getCommentActionView(position, convertView, parent);
			break;
		}

		return convertView;
	}

	private View getPlayActionView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_play, null);
		}

		Dynamic bean = data.get(position);
		
		TextView tvAction = ViewHolder.get(convertView, R.id.tvAction);
		tvAction.setText(bean.getAction());

		TextView tvVideoName = ViewHolder.get(convertView, R.id.tvVideoName);
		// The title is wrapped in # marks, so a title Foo shows as #Foo#.
		tvVideoName.setText("#" + bean.getVideo_title() + "#");

		TextView tvTime = ViewHolder.get(convertView, R.id.tvTime);
		tvTime.setText(bean.getCreatedAt());
		
		return convertView;
	}
	
	private View getCommentActionView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_others, null);
		}
		
		Dynamic bean = data.get(position);

		TextView tvUser = ViewHolder.get(convertView, R.id.tvName);
		String user = bean.getUser_id();
		
		tvUser.setText(user);

		TextView tvVideoName = ViewHolder.get(convertView, R.id.tvVideoName);
		// Visibility is set on both branches because a recycled row may still be hidden from an
		// earlier record that had no title.
		if (TextUtils.isEmpty(bean.getVideo_title())) {
			tvVideoName.setVisibility(View.GONE);
		} else {
			tvVideoName.setVisibility(View.VISIBLE);
			tvVideoName.setText("#" + bean.getVideo_title() + "#");
		}

		TextView tvWords = ViewHolder.get(convertView, R.id.tvWords);
		tvWords.setText(bean.getParam1());
		
		return convertView;
	}
}
