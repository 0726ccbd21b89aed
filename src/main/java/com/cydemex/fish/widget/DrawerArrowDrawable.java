/*
 * Draws a menu icon that morphs into an arrow using plain stroked lines. Sizes are fixed once in
 * dp from the screen density. setProgress stores a value and invalidates, and draw moves each
 * line's ends between their bar and arrow positions for that value. Drawing is centred on the
 * bounds and mirrored for right-to-left layouts.
 */
package com.cydemex.fish.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The three-bar menu icon, turning into a back arrow as its progress goes from 0 to 1.
 */
public class DrawerArrowDrawable extends Drawable {

    private final Paint mPaint = new Paint();
    private final float mSize;
    private final float mBarLength;
    private final float mBarGap;
    private final float mArrowHeadLength;
    private final float mArrowShaftLength;
    private float mProgress;

    public DrawerArrowDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mSize = 24 * density;
        mBarLength = 18 * density;
        mBarGap = 5 * density;
        mArrowHeadLength = 9 * density;
        mArrowShaftLength = 16 * density;
        mPaint.setColor(Color.DKGRAY);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public void setProgress(float progress) {
        // Equal values return early, so repeated calls cause no redraw.
        if (mProgress != progress) {
            mProgress = progress;
            invalidateSelf();
        }
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        // Moves the origin to the centre, so lines use coordinates symmetric around 0.
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        if (isLayoutRtl()) {
            // Mirroring horizontally makes the arrow point right in right-to-left layouts.
            canvas.scale(-1, 1);
        }
        float p = mProgress;
        float left = lerp(-mBarLength / 2, -mArrowShaftLength / 2, p);
        // 0.7071 is the sine of 45 degrees, so a wing from (left, 0) to (left + head, ±head) is
        // exactly mArrowHeadLength long.
        float head = mArrowHeadLength * 0.7071f;
        // The middle bar turns from the 18 dp bar into the 16 dp shaft and stays centred: at p =
        // 0.5 it spans -8.5 to 8.5 dp.
        canvas.drawLine(left, 0, lerp(mBarLength / 2, mArrowShaftLength / 2, p), 0, mPaint);
        // side -1 and 1 draw the top and bottom bars. Each starts at the left end 5 dp above or
        // below centre and swings to meet the shaft's tip. Its far end moves to the wing point
        // (left + head, side * head).
        for (int side = -1; side <= 1; side += 2) {
            canvas.drawLine(left, lerp(side * mBarGap, 0, p),
                    lerp(mBarLength / 2, left + head, p), lerp(side * mBarGap, side * head, p), mPaint);
        }
        canvas.restore();
    }

    private static float lerp(float from, float to, float p) {
        // Linear mix: p = 0 gives from, p = 1 gives to.
        return from + (to - from) * p;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the strokes are painted and the rest of the bounds
        // stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
