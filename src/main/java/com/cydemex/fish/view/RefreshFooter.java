/*
 * Footer shown by a pull-to-refresh frame layout. It inflates a text label and an image playing a
 * looping frame animation, and reacts to the frame's UI callbacks. While refreshing it shows the
 * animation with a refreshing label. On completion it shows either a no-update message with the
 * image hidden, or a completion label with an arrow image. The caller picks the no-update case
 * with setNoDataRefresh before completion, and onUIReset clears it again.
 */
package com.cydemex.fish.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydemex.webvideo.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class RefreshFooter extends FrameLayout implements PtrUIHandler {

    private TextView titleTv;
    private ImageView leftImg, ivLoading;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    private long mRotateAniTime = 150;
    /**
     * Started once in init. onUIRefreshBegin attaches it again because completion may have swapped
     * in a static arrow image.
     */
    AnimationDrawable drawable;

    /**
     * When true, the next completion shows the no-update text instead of the completion label.
     */
    boolean isNodataUpdate = false;

    public RefreshFooter(Context context) {
        super(context);
        init();
    }

    public RefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children directly to this frame.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer_layout, this);
        titleTv = (TextView) footer.findViewById(R.id.tvText);
        ivLoading = (ImageView) footer.findViewById(R.id.ivLoading);
        // The cast requires loading_4 to be a frame-animation drawable. Any other drawable type
        // throws ClassCastException here.
        drawable = (AnimationDrawable) getContext().getResources().getDrawable(R.anim.loading_4);
        drawable.start();
        ivLoading.setImageDrawable(drawable);
    }

    /**
     * Must be called before the refresh completes to affect the message shown.
     */
    public void setNoDataRefresh() {
        isNodataUpdate = true;
    }

    public void reset() {
        isNodataUpdate = false;
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        // Clearing the flag makes the next refresh cycle default to the normal completion label.
        reset();
    }

    /**
     * Nothing changes when a pull starts. The footer keeps its current image and text until
     * refreshing begins.
     */
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        ivLoading.setVisibility(VISIBLE);
        // Restores the animation that the completion branch may have replaced with the arrow
        // image.
        ivLoading.setImageDrawable(drawable);
        titleTv.setText(R.string.pull_to_refresh_refreshing_label1);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        if (isNodataUpdate) {
            // INVISIBLE keeps the image's space in the layout, so the label does not shift.
            ivLoading.setVisibility(INVISIBLE);
            titleTv.setText(R.string.recommend_no_update_text);
        } else {
            ivLoading.setVisibility(VISIBLE);
            titleTv.setText(R.string.pull_to_refresh_complete_label1);
            ivLoading.setImageResource(R.drawable.image_arrow1);
        }
    }

    /**
     * Pull distance is ignored; only the state callbacks above change the footer.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
