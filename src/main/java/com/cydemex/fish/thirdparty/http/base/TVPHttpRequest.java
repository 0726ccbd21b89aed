/*
 * Holds one request's key, URL, params and tag, together with the Volley listeners that send the
 * result back. Each listener keeps the key, URL and tag it was given, so the handler can tell
 * which call a response belongs to. Both listeners first check whether the TVPHttpBase has been
 * destroyed. They then look up the weakly held handler and skip the callback if that handler has
 * been collected.
 */
package com.cydemex.fish.thirdparty.http.base;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cydemex.fish.thirdparty.http.TVPUrls;

import java.lang.ref.WeakReference;

public final class TVPHttpRequest {

	public TVPUrls key = null;
	public String url = null;
	public TVPHttpParams params = null;
	public Object tag = null;
	
	public SuccessListener successListener;
	public ErrorListener errorListener;
	
	public TVPHttpRequest(TVPHttpBase httpBase,TVPUrls key,String url,
			TVPHttpParams params,Object tag){
		this.key = key;
		this.url = url;
		this.params = params;
		this.tag = tag;
		
		// Both listeners read the handler's WeakReference from httpBase, so they share it with the
		// client.
		this.successListener = new SuccessListener(httpBase,key,url,tag);
		this.errorListener = new ErrorListener(httpBase,key,url,tag);
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
				.append(url).append(params)
				.toString();
	}
	
	protected class SuccessListener implements Response.Listener<String>{

		WeakReference<TVPHttpResponseHandler> weakHandler = null;
		TVPHttpBase httpBase;
		Object tag;
		String url;
		TVPUrls key;
		
		public SuccessListener(TVPHttpBase httpBase,TVPUrls key,String url,Object tag) {
			this.httpBase = httpBase;
			this.key = key;
			this.url = url;
			this.tag = tag;
			this.weakHandler = httpBase.getHandler();
		}

		@Override
		public void onResponse(String json) {
			if (httpBase != null && httpBase.isDestroy()){
				return;
			}
			Log.i(TVPHttpDef.TAG, "<<< "+json);
			
			if (weakHandler != null){
				TVPHttpResponseHandler handler = weakHandler.get();
				if (handler != null){
					handler.onTVPHttpResponse(key, json, tag);
				}
			}
		}
		
	}
	
	protected class ErrorListener implements Response.ErrorListener{

		WeakReference<TVPHttpResponseHandler> weakHandler = null;
		TVPHttpBase httpBase;
		String url;
		Object tag;
		TVPUrls key;
		
		public ErrorListener(TVPHttpBase httpBase,TVPUrls key,String url,Object tag) {
			this.httpBase = httpBase;
			this.key = key;
			this.url = url;
			this.tag = tag;
			weakHandler = httpBase.getHandler();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (httpBase != null && httpBase.isDestroy()){
				return;
			}
			
			if (weakHandler == null)
				return;
			TVPHttpResponseHandler handler = weakHandler.get();
			
			Log.i(TVPHttpDef.TAG, "<<< Error:"+error.getMessage());

			if (handler != null){
				handler.onTVPHttpError(key, url, error.getMessage());
			}
		}
	}
}
