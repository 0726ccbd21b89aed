/*
 * Shows a web page inside the app. lauchActivity puts the address and title into the Intent;
 * onCreate then builds a TitleWebView and hands its WebView to a WebViewHelper, which loads the
 * address. The activity listens to both. The title bar's left button closes the screen and its
 * right button opens the share dialog. The back key first steps back through the page history.
 */
package com.cydemex.fish.app.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.cydemex.fish.app.common.BaseActivity;
import com.cydemex.fish.view.TitleWebView;
import com.cydemex.fish.widget.ShareDialog;
import com.cydemex.fish.widget.WebViewHelper;

/**
 * In-app browser: a TitleWebView titled with "rsName" loading "url".
 */
public class WebActivity extends BaseActivity implements TitleWebView.OnTitleBarClickListener,
        WebViewHelper.WebViewListener {

    private TitleWebView mTitleWebView;
    private WebViewHelper mWebViewHelper;

    public static void lauchActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("rsName", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleWebView = new TitleWebView(this);
        setContentView(mTitleWebView);
        mTitleWebView.setTitle(getIntent().getStringExtra("rsName"));
        mTitleWebView.setTitleBarListener(this);

        mWebViewHelper = new WebViewHelper(this, mTitleWebView.getWebView());
        mWebViewHelper.setWebViewListener(this);
        mWebViewHelper.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // goBack returns false when there is no earlier page, and only then does the back key
        // leave the activity.
        if (!mWebViewHelper.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onTitleLeftClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {
        new ShareDialog(this).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the load is handled here, so every link followed inside
        // the page is routed back through the helper instead of the WebView's default handling.
        mWebViewHelper.loadUrl(url);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onPageStarted(WebView view, String url) {
    }
}
