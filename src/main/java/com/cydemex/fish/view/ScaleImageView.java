/*
 * An ImageView whose height follows its width. setSize stores the image's pixel size and requests
 * a new layout when it changes. onMeasure then derives the height from the offered width.
 */
package com.cydemex.fish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Takes the width it is given and a height that keeps the ratio set by setSize.
 */
public class ScaleImageView extends ImageView {

    private int mImageWidth;
    private int mImageHeight;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSize(int w, int h) {
        if (w != mImageWidth || h != mImageHeight) {
            mImageWidth = w;
            mImageHeight = h;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to normal measuring until both sizes are positive, or when the parent sets no
        // width limit and so offers no width to scale from.
        if (mImageWidth > 0 && mImageHeight > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The long cast keeps width * height from overflowing int: width 1080 with a 640 by
            // 360 image gives 1080 * 360 / 640 = 607.
            setMeasuredDimension(width, (int) ((long) width * mImageHeight / mImageWidth));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
