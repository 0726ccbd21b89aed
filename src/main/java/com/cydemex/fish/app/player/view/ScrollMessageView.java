/*
 * Shows a two-line message ticker: each new message fades in at the bottom while the previous one
 * slides up, shrinks and stays there half-transparent. addMessage shifts text between the child
 * TextViews and then starts both animations together. onMeasure sizes the view to twice the bottom
 * line's height plus a gap and records the center points that onLayout uses, so measuring must
 * come before layout, as the framework already ensures. The animation objects are built once in
 * init and reused for every message.
 */
package com.cydemex.fish.app.player.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.cydemex.fish.util.DisplayUtil;

public class ScrollMessageView extends ViewGroup {

    private String msgUp = "";

    private String msgDown = "";

    private String newMsg = "";

    private String msgDownLast = "";

    private String msgMoveLast = "";

    /**
     * Holds the previous message; it is laid out exactly where tvDown is and appears above it only
     * through moveUpAnim.
     */
    private TextView tvMove;

    private TextView tvUp;

    //最新的是这里
    private TextView tvDown;

    private AlphaAnimation showAnim;

    private AlphaAnimation hideAnim;

    private Context mContext;

    private TranslateAnimation moveAnim;

    private AnimationSet moveUpAnim;

    private int mWidth;

    private int mHeigth;

    private int downCenterX;

    private int downCenterY;

    private int upCenterX;

    private int upCenterY;


    private Animation.AnimationListener moveUpListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * True from the start to the end of showAnim; showListener keeps it updated.
     */
    private boolean isShowAnimRunning = false;

    private Animation.AnimationListener showListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isShowAnimRunning = true;

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isShowAnimRunning = false;

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    public ScrollMessageView(Context context) {
        this(context, null);
    }

    public ScrollMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        tvUp = new TextView(mContext);
        tvUp.setScaleX(0.75f);
        tvUp.setScaleY(0.75f);
        addView(tvUp);

        tvMove = new TextView(mContext);
        // Same size as tvDown, so the old line matches the new one, and moveAnim's distance, which
        // is derived from tvDown's size, fits it too.
        tvMove.setTextSize(DisplayUtil.px2sp(mContext, 40));
        // Alpha 0x80 makes the earlier message about half-transparent, setting it apart from the
        // white newest line.
        tvMove.setTextColor(Color.parseColor("#803EAF5A"));
        addView(tvMove);


        tvDown = new TextView(mContext);
        tvDown.setTextSize(DisplayUtil.px2sp(mContext, 40));
        tvDown.setTextColor(Color.WHITE);
        addView(tvDown);

        // Fade-in for the newest line: it waits 100 ms, runs for 200 ms, and fillAfter keeps the
        // final state applied afterwards.
        showAnim = new AlphaAnimation(0f, 1f);
        showAnim.setDuration(200);
        showAnim.setStartOffset(100);
        showAnim.setFillAfter(true);
        showAnim.setAnimationListener(showListener);

        hideAnim = new AlphaAnimation(1f, 0f);
        hideAnim.setDuration(300);
        hideAnim.setFillAfter(true);

        // Moves straight up, since both X values are zero; the pixel distance grows with tvDown's
        // text size plus a 25 px term, both passed through DisplayUtil's conversions.
        moveAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -DisplayUtil.dip2px(mContext, tvDown.getTextSize() + DisplayUtil.px2dip(mContext, 25)));

        // Shrinks to 60% around the view's own center, so the raised line stays horizontally
        // centered.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.6f, 1f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // With a shared interpolator the move and the shrink run together. The set pushes its 100
        // ms duration and fillAfter to both children, so the old line finishes rising just as the
        // new one starts fading in at 100 ms, and it stays raised and shrunk.
        moveUpAnim = new AnimationSet(true);
        moveUpAnim.addAnimation(moveAnim);
        moveUpAnim.addAnimation(scaleAnimation);
        moveUpAnim.setDuration(100);
        moveUpAnim.setFillAfter(true);

    }

    /**
     * Example: addMessage("A") on a hidden view puts A in tvDown and empties tvMove; a following
     * addMessage("B") puts B in tvDown and A in tvMove, which rises while B fades in.
     */
    public void addMessage(String msg) {
        newMsg = msg;
        // Both old texts are read before any setText, so the current bottom line is not lost.
        msgDownLast = tvDown.getText().toString();
        msgMoveLast = tvMove.getText().toString();

        tvDown.setText(newMsg);
        tvMove.setText(msgDownLast);

        // isShown also checks ancestors. Whenever it is false the previous text is cleared, so
        // nothing rises on the first message after hiding.
        if (!isShown()) {
            setVisibility(VISIBLE);
            tvMove.setText("");
        }
        excAnim();
    }

    public void clearMessage() {

    }

    /**
     * Only changes visibility and keeps the texts, but the next addMessage clears tvMove because
     * the view is not shown at that moment.
     */
    public void hide() {
        setVisibility(INVISIBLE);
    }

    /**
     * Each call restarts both shared animations from the beginning, cutting off any that are still
     * running from the previous message.
     */
    private void excAnim() {
        tvDown.startAnimation(showAnim);
        tvMove.startAnimation(moveUpAnim);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Each child gets the parent's specs unchanged; the measured sizes feed the height below
        // and the centering in onLayout.
        measureChild(tvUp, widthMeasureSpec, heightMeasureSpec);
        measureChild(tvMove, widthMeasureSpec, heightMeasureSpec);
        measureChild(tvDown, widthMeasureSpec, heightMeasureSpec);
        // Width is the spec size in every mode, while height ignores its spec and is computed.
        mWidth = widthSize;
        // Room for two lines plus a gap: for example, a 50 px tvDown with the dip2px term at 25
        // gives 125.
        mHeigth = (int) (tvDown.getMeasuredHeight() * 2 + DisplayUtil.dip2px(mContext, 12.5f));
        setMeasuredDimension(mWidth, mHeigth);
        downCenterX = mWidth / 2;
        // These are the centers of the lower and upper halves; with a height of 125, integer
        // division gives 93 and 31.
        downCenterY = mHeigth * 3 / 4;
        upCenterX = mWidth / 2;
        upCenterY = mHeigth / 4;
        Log.i("cydemex", "onMeasure mHeigth" + mHeigth);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i("cydemex", "onLayout" + tvUp.getMeasuredWidth());
        // Both lines share the bottom edge and are centered on downCenterX; tvMove's raised
        // position comes only from the animation that stays applied, not from layout.
        tvMove.layout(
                downCenterX - tvMove.getMeasuredWidth() / 2,
                mHeigth - tvMove.getMeasuredHeight(),
                downCenterX + tvMove.getMeasuredWidth() / 2,
                mHeigth);
        tvDown.layout(
                downCenterX - tvDown.getMeasuredWidth() / 2,
                mHeigth - tvDown.getMeasuredHeight(),
                downCenterX + tvDown.getMeasuredWidth() / 2,
                mHeigth);
    }
}
