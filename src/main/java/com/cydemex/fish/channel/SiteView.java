/*
 * Lays out website tiles in two columns using absolute margins inside a FrameLayout, scaled from a
 * 1080-unit layout width. setData stores the list and rebuilds every child. Each tile shows an
 * optional logo and the site name, and a tap opens WebActivity with the site URL. The constructors
 * and the click handler cast the context to Activity, so the view has to be created with an
 * Activity context.
 */
package com.cydemex.fish.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydemex.fish.app.browser.WebActivity;
import com.cydemex.fish.thirdparty.bmob.bean.Website;
import com.cydemex.webvideo.R;

import java.util.List;

/**
 * 提供站点操作
 */
public class SiteView extends FrameLayout {

    private List<Website> list;
    private int width;

    public void setData(List<Website> list) {
        this.list = list;
        setBackgroundColor(0xffF2F2F2);
        initView();
    }

    private void initView() {
        // Clears the old tiles first so repeated setData calls do not stack copies; a null list
        // leaves the view empty.
        removeAllViews();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                final Website website = list.get(i);
                LinearLayout itemLayout = getLayout(website.getName());

                LayoutParams layoutParams = new LayoutParams(px(540), px(226));
                // Row is i / 2 and column is i % 2. For example, i = 3 lands at row 1, column 1,
                // giving top 226 and left 540. Two 540-unit columns fill the 1080-unit width.
                layoutParams.topMargin = i / 2 * px(226);
                layoutParams.leftMargin = i % 2 * px(540);

                itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), WebActivity.class);
                        intent.putExtra("url", website.getUrl());

                        getContext().startActivity(intent);
                        ((Activity) getContext()).overridePendingTransition(R.anim.from_bottom_in, R.anim.anim_none_300ms);

                    }
                });
                addView(itemLayout, layoutParams);

            }

        }
    }

    public int px(int dip) {
        // Scales a length in 1080-unit layout terms to pixels, rounding half up; on a 720-pixel
        // screen, px(540) = 360.5 → 360.
        return (int) (width / 1080.f * dip + .5f);
    }

    public SiteView(Context context) {
        super(context);
        // The screen width is read once here, so px keeps using it even if the display width
        // changes later.
        width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    public SiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    private LinearLayout getLayout(String text) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding(px(30), 0, 0, 0);
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // Only these two names get a logo; any other site shows an empty image slot, still sized
        // px(150) by px(130), next to its name.
        if ("爱奇艺".equals(text)) {
            img.setImageResource(R.drawable.play_logo_iqiyi);
        } else if ("优酷".equals(text)) {
            img.setImageResource(R.drawable.play_logo_youku);
        }

        TextView textView = new TextView(getContext());
        textView.setText(text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px(150), px(130));
        linearLayout.addView(img, layoutParams);
        linearLayout.addView(textView);
        return linearLayout;
    }

}
