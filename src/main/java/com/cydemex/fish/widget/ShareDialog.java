/*
 * Share dialog with two buttons that send the same fixed text through the share manager, one to
 * its session scene and one to its timeline scene. Each share button, like cancel, closes the
 * dialog after the call.
 */
package com.cydemex.fish.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydemex.fish.thirdparty.share.WeiXinShareManager;
import com.cydemex.webvideo.R;

public class ShareDialog extends Dialog implements View.OnClickListener{

	private LinearLayout send,share;
	private TextView cancal;
	public ShareDialog(Context context) {
		super(context,R.style.dynamicDialog);
		setContentView(R.layout.dialog_share);
		
		send = (LinearLayout) findViewById(R.id.send);
		share = (LinearLayout) findViewById(R.id.share);
		
		send.setOnClickListener(this);
		share.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.cancel:cancel();break;
			case R.id.send:
				WeiXinShareManager.getInstance(getContext()).send("一款免费看vip视频的应用", WeiXinShareManager.SCENE_SESSION);
				cancel();
			break;
			case R.id.share:
				WeiXinShareManager.getInstance(getContext()).send("一款免费看vip视频的应用", WeiXinShareManager.SCENE_TIMELINE);
				cancel();
				break;
			default:break;
		}
	}
}
