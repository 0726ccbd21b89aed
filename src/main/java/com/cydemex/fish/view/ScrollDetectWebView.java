/*
 * WebView that passes every scroll change on to at most one listener, after its own handling.
 */
package com.cydemex.fish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollDetectWebView extends WebView{

	private IScrollDetector mScrollDetectorListener;

    public ScrollDetectWebView(Context context)
    {
        this(context, null, 0);
    }

    public ScrollDetectWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener. Passing null stops the forwarding.
     */
    public void setOnScrollListener(IScrollDetector listener)
    {
        mScrollDetectorListener=listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // The superclass runs first, so by the time the listener is called, getScrollY already
        // reports t.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollDetectorListener!=null)
        {
        	mScrollDetectorListener.onScrollChanged(l,t,oldl,oldt);
        }
    }

}
