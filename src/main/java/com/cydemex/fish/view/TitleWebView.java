/*
 * Stacks a WebView and an inflated title bar in one RelativeLayout, adding the bar second so it
 * draws over the page. The view listens to its own WebView's scrolling and turns the vertical
 * offset into the bar's opacity. The bar stays clear for the first title-height of scroll, then
 * fades in over the next title-height. Past opacity 0.4 the left and right icons switch to dark
 * versions. Taps on the two icons go to an optional OnTitleBarClickListener, and construction also
 * sets JavaScript, storage, zoom, cookies and a fixed mobile user agent on the WebView.
 */
package com.cydemex.fish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydemex.webvideo.R;

/**
 * integrated webview & title bar. the title bar fades in while the page is scrolled
 *
 */
public class TitleWebView extends RelativeLayout implements IScrollDetector, View.OnClickListener {

    /**
     * May be null, in which case icon taps do nothing.
     */
    OnTitleBarClickListener mListener;

    private Context mContext;
    private ScrollDetectWebView mWebView;
    private RelativeLayout layoutTitle;
    private TextView tvTitle;
    private ImageView ivLeft, ivRight;
    /**
     * Measured height of the title bar, set in onMeasure and 0 before the first measure pass.
     */
    private int titleHeight;
    /**
     * Records which icon set is showing, so icons are replaced only when the 0.4 threshold is
     * crossed.
     */
    boolean isTitleShow = false;

    public TitleWebView(Context context) {
        this(context, null, 0);
    }

    public TitleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }


    private void initView() {

        // Added first, so it lies beneath the title bar and fills the whole layout.
        mWebView = new ScrollDetectWebView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mWebView, params);
        mWebView.setOnScrollListener(this);
        initializeOptions(mWebView);
        // Inflated with attachToRoot false so that addView uses the layout's own parameters, and
        // added last so it draws above the page.
        layoutTitle = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_web_title, this, false);

        addView(layoutTitle);
        tvTitle = (TextView) layoutTitle.findViewById(R.id.titlebar_middle_text);
        ivLeft = (ImageView) layoutTitle.findViewById(R.id.titlebar_left);
        ivRight = (ImageView) layoutTitle.findViewById(R.id.titlebar_right);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        resetTitleAlpha();

    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setTitleBarListener(OnTitleBarClickListener listener) {
        mListener = listener;
    }

    /**
     * With titleHeight 100: scrollY 50 gives dis 0 and alpha 0. scrollY 150 gives dis 50, alpha
     * 0.5 and dark icons. scrollY 300 is capped at dis 100, alpha 1.
     */
    private void resetTitleAlpha() {
        float dis = mWebView.getScrollY() - titleHeight;
        dis = dis < 0 ? 0 : dis;
        dis = dis > titleHeight ? titleHeight : dis;
        float alpha = dis / titleHeight;
        // The title layout must have a background drawable, which this line changes directly.
        layoutTitle.getBackground().setAlpha((int) (255 * alpha));

        tvTitle.setAlpha(alpha);
        if (alpha >= 0.4 && !isTitleShow) {
            ivLeft.setImageResource(R.drawable.title_btn_close_dark);
            ivRight.setImageResource(R.drawable.title_btn_share_dark);
            isTitleShow = true;
        } else if (alpha < 0.4 && isTitleShow) {
            isTitleShow = false;
            ivLeft.setImageResource(R.drawable.login_close_icon);
            ivRight.setImageResource(R.drawable.title_btn_share);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so the title bar has already been measured.
        titleHeight = layoutTitle.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Ignores the passed offsets and reads the WebView's scrollY directly.
        resetTitleAlpha();

    }

    @SuppressLint("NewApi")
    private void initializeOptions(WebView webView) {
        // Without a WebView there are no settings to apply.
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        // Turns on JavaScript, image loading and wide viewport. Form data is saved but passwords
        // are not.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // Puts this device's model and device names into a fixed mobile user-agent string that
        // replaces the WebView default.
        String ua = "Mozilla/5.0 (Linux; U; Android 4.2.1; zh-cn; " + Build.MODEL + " Build/" + Build.DEVICE
                + ") AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
        webSettings.setUserAgentString(ua);
        // CookieManager is a process-wide singleton, so this affects every WebView in the app.
        CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);

        // App cache, database and DOM storage let pages keep data on the device.
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * Callbacks for taps on the title bar's left and right icons.
     */
    public interface OnTitleBarClickListener {
        void onTitleLeftClick();
        void onTitleRightClick();

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the two title icons have this listener set.
        switch (v.getId()) {
            case R.id.titlebar_left:
                if (mListener != null) {
                    mListener.onTitleLeftClick();
                }
                break;
            case R.id.titlebar_right:
                if (mListener != null) {
                    mListener.onTitleRightClick();
                }
                break;
        }
    }
}
