/*
 * Sends Volley string requests to the URL of a TVPUrls key and reports each result to a handler
 * that is held only weakly. get and post both check the destroyed flag and the URL, then wrap the
 * call in a TVPHttpRequest. That request carries the listeners that later call the handler. GET
 * params are encoded into the query string, while POST params go to Volley through getParams. Once
 * destroy has run, new requests are rejected and listeners drop late responses.
 */
package com.cydemex.fish.thirdparty.http.base;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cydemex.fish.app.MyApplication;
import com.cydemex.fish.thirdparty.http.TVPUrls;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public abstract class TVPHttpBase {
	
	private RequestQueue mRequestQueue = null;
	private boolean isDestroy = false;
	private WeakReference<TVPHttpResponseHandler> weakHandler;
	
	/**
	 * The handler is held by a WeakReference so that a pending request does not keep it alive. The
	 * queue is built from the application context rather than an activity.
	 */
	protected TVPHttpBase(TVPHttpResponseHandler handler) {
		this.weakHandler = new WeakReference<TVPHttpResponseHandler>(handler);
		this.mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
	}

	/**
	 * The flag is set before the queue stops, so any response still on its way finds isDestroy
	 * true and is dropped.
	 */
	public void destroy(){
		isDestroy = true;
		mRequestQueue.stop();
		mRequestQueue = null;
	}
	
	public boolean isDestroy(){
		return isDestroy;
	}
	
	public WeakReference<TVPHttpResponseHandler> getHandler(){
		return weakHandler;
	}
	
	/**
	 * When the client is destroyed or the URL is rejected, the request is only logged and the
	 * handler receives nothing.
	 */
	public void get(TVPUrls key,TVPHttpParams params,Object tag){
		if (isDestroy){
			Log.e(TVPHttpDef.TAG, TVPHttpDef.ERROR_TVPHTTP_DESTROY);
			return;
		}
		String url = key.getUrl();
		if (!isUrlLegal(url)){
			Log.e(TVPHttpDef.TAG, TVPHttpDef.ERROR_URL_FORMAT);
			return;
		}
		
		TVPHttpRequest request = new TVPHttpRequest(this, key, url, params, tag);
		addGetRequset(request);
	}

	public void post(TVPUrls key,TVPHttpParams params,Object tag){
		if (isDestroy){
			Log.e(TVPHttpDef.TAG, TVPHttpDef.ERROR_TVPHTTP_DESTROY);
			return;
		}
		String url = key.getUrl();
		if (!isUrlLegal(url)){
			Log.e(TVPHttpDef.TAG, TVPHttpDef.ERROR_URL_FORMAT);
			return;
		}
		
		TVPHttpRequest request = new TVPHttpRequest(this, key, url, params, tag);
		addPostRequset(request);
	}
	
	protected void addGetRequset(TVPHttpRequest request){
		if (request == null)
			return;
		String url = request.url;
		if (request.params != null ){
			List<BasicNameValuePair> paramList = request.params.getParamList();
			if (paramList != null && !paramList.isEmpty()) {
				String params = URLEncodedUtils.format(paramList, "UTF-8");
				if (!url.endsWith("?"))
					url += "?";
				url += params;
			}
		}
		Log.i(TVPHttpDef.TAG, ">>> "+url);
		StringRequest stringRequest = new StringRequest(url, 
				request.successListener, 
				request.errorListener);
		mRequestQueue.add(stringRequest.setRetryPolicy(new DefaultRetryPolicy()));
	}
	
	protected void addPostRequset(TVPHttpRequest request){
		Log.i(TVPHttpDef.TAG, ">>> "+request.toString());
		PostRequest postRequest = new PostRequest(request);
		mRequestQueue.add(postRequest.setRetryPolicy(new DefaultRetryPolicy()));
	}
	
	protected boolean isUrlLegal(String url){
		return true;
	}
	
	/**
	 * Builds the POST body from request.params. Volley calls getParams when it encodes the body.
	 */
	private class PostRequest extends StringRequest{
		
		TVPHttpRequest request;
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		public PostRequest(TVPHttpRequest request) {
			super(Request.Method.POST, request.url, request.successListener, request.errorListener);
			this.request = request;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			if (request.params != null){
				List<BasicNameValuePair> paramList = request.params.getParamList();
				if (paramList !=null && !paramList.isEmpty()){
					for (BasicNameValuePair p : paramList) {
						paramsMap.put(p.getName(), p.getValue());
					}
				}
			}
			return paramsMap;
		}
	}
}
