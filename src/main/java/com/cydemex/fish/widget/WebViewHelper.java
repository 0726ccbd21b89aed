/*
 * Configures a given WebView and routes its events. The constructor applies settings, installs a
 * view client and a chrome client that log and forward selected callbacks to an optional
 * WebViewListener, and registers a JavaScript bridge named "clickJs". A touch listener detects
 * taps and loads a javascript: URL that asks the page for the href of the element under the
 * finger. The bridge answers on a background thread, posts to the UI thread, and passes a valid
 * link that differs from the current page to the listener's shouldOverrideUrlLoading. The listener
 * may be set at any time, since every forward checks it for null.
 */
package com.cydemex.fish.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydemex.fish.util.WebUtils;

import java.util.Locale;

public class WebViewHelper {
	
	WebView mWebView;
	Context mContext;
	
	public WebViewHelper(Context context,WebView webView) {
		mContext = context;
		mWebView = webView;
		
		init();
	}
	
	WebViewListener mListener;
	public void setWebViewListener(WebViewListener listener){
		mListener = listener;
	}
	
	public interface WebViewListener{
		public boolean shouldOverrideUrlLoading(WebView view, String url);
		public void onProgressChanged(WebView view, int newProgress);
		public void onPageStarted(WebView view, String url);
	}
	
	private void init(){
		initializeOptions(mWebView);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
		addJs();
	}

	private void addJs() {
		mWebView.addJavascriptInterface(new ClickJsObject(), "clickJs");
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			// Hold the ACTION_DOWN point, already divided by density, for comparison on ACTION_UP.
			float x, y;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float density = mContext.getResources().getDisplayMetrics().density;
				float xx = event.getX() / density;
				float yy = event.getY() / density;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = xx;
					y = yy;
				}

				// a tap without movement asks the page for the link under the finger
				if (event.getAction() == MotionEvent.ACTION_UP) {
					float dx = Math.abs(xx - x);
					float dy = Math.abs(yy - y);
					// Both sides are in the same scaled units, so the test is under 10 physical
					// pixels of movement; at density 2 that is dx < 5.
					if (dx < 10.0 / density && dy < 10.0 / density) {
						getPointUrl(xx, yy);
					}
				}
				// Returning false lets the WebView still handle the event for scrolling and normal
				// clicks.
				return false;
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void initializeOptions(WebView webView) {
		if (webView != null) {
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setLoadsImagesAutomatically(true);// 加载图片
			settings.setUseWideViewPort(true);

			settings.setLoadWithOverviewMode(false);// 自适应屏幕
			settings.setSaveFormData(true);
			settings.setSavePassword(false);

			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			// The agent string reports a fixed Android 4.2.1 whatever the device runs, with only
			// model and device name filled in.
			String ua = "Mozilla/5.0 (Linux; U; Android 4.2.1; zh-cn; " + Build.MODEL + " Build/" + Build.DEVICE
					+ ") AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
			settings.setUserAgentString(ua);
			CookieManager.getInstance().setAcceptCookie(true);

			settings.setPluginState(WebSettings.PluginState.ON);

			settings.setSupportZoom(true);
			settings.setSupportMultipleWindows(false);
			settings.setAppCacheEnabled(true);
			settings.setDatabaseEnabled(true);
			settings.setDomStorageEnabled(true);
		}
	}
	
	/**
	 * web url goback
	 */
	public boolean goBack() {
		// Returns false when there is no history, leaving the caller to handle the back action.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * reload current url
	 */
	public void reload() {
		mWebView.reload();
	}
	
	public void loadUrl(String url){
		if(url != null){
			// A URL equal to the current one is reloaded instead of loaded again; others pass
			// through sanitizeUrl, and null is ignored.
			if(TextUtils.equals(url, mWebView.getUrl())){
				mWebView.reload();
			}else{
				mWebView.loadUrl(sanitizeUrl(url));
			}
		}
	}
	
	private WebViewClient mWebViewClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// When a listener is set its answer alone decides whether the WebView loads the URL.
			if(mListener != null){
				return mListener.shouldOverrideUrlLoading(view, url);
			}
			
			return super.shouldOverrideUrlLoading(view, url);
			
		}

		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		};
		
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i("webview_helper", "onPageFinished " + url);
		}

		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			Log.i("webview_helper", "onPageStarted " + url);
			if(mListener != null) mListener.onPageStarted(view, url);
		}
		
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		};
	};
	
	private WebChromeClient mWebChromeClient = new WebChromeClient(){

		@Override
		public void onReceivedTitle(WebView view, String title) {
			Log.i("webview_helper", "onReceivedTitle " + title);
			super.onReceivedTitle(view, title);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(mListener != null){
				mListener.onProgressChanged(view, newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.i("webview_helper", "onJsAlert "+message);
			return super.onJsAlert(view, url, message, result);
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			Log.i("webview_helper", "onJsPrompt "+message);
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		
		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
			Log.i("webview_helper", "onJsBeforeUnload "+message);
			return super.onJsBeforeUnload(view, url, message, result);
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			Log.i("webview_helper", "onJsConfirm "+message);
			return super.onJsConfirm(view, url, message, result);
		}
	};
	
	private String sanitizeUrl(String url) {
		if (url != null) {
			if (url.startsWith("www.") || url.indexOf(":") == -1) {
				url = "http://" + url;
			}
		}
		return url;
	}
	
	/**
	 * The %f values are the tap coordinates divided by density, substituted in getPointUrl.
	 */
	String format = "javascript:clickJs.setClickUrl(document.elementFromPoint(%f,%f).href)";
	
	String formatImg = "javascript:clickJs.test(document.elementFromPoint(%f,%f).style.backgroundImage)";
	private String curImagUrl = ""; 
	
	private void getPointUrl(float x,float y){
		// Locale.US keeps the decimal point a dot, which the JavaScript needs; some locales would
		// format 12.5 as 12,5.
		String url = String.format(Locale.US, format,x,y);
		String.format(formatImg,x,y);
		Log.i("webview_helper", "getPointUrl "+url);
		mWebView.loadUrl(url);
	}
	
	class ClickJsObject{
		
		@JavascriptInterface
		public void setClickUrl(final String url){
			Log.i("webview_helper", "setClickUrl "+url);
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					if(!TextUtils.isEmpty(url)){
						// JavaScript turns a missing href into "null" or "undefined", and both are
						// dropped; only "null" is matched case-insensitively.
						if(!url.toLowerCase().equals("null") && !url.equals("undefined")){
							if(mWebView != null && !TextUtils.isEmpty(mWebView.getUrl())){
								if(mListener != null){
									String u = mWebView.getUrl();
									// A link to the page already shown is ignored, so tapping a
									// self-link triggers no second navigation.
									if(u.equals(url)){
										
									}else if(WebUtils.isValidUrl(url)){
										mListener.shouldOverrideUrlLoading(mWebView, url);
									}
								}
							}
						}
					}
				}
			});
		}
		
		@JavascriptInterface
		public void test(String url){
			Log.i("webview_helper", "====== "+url);
			curImagUrl = url;
		}
	}
}
