/*
 * Gives callers a single entry point for sending HTTP requests named by a TVPUrls key, passing
 * results to a TVPHttpResponseHandler. Instances come only from create, and the shorter get and
 * post overloads fill the missing params or tag with null before delegating to TVPHttpBase.
 */
package com.cydemex.fish.thirdparty.http;

import com.cydemex.fish.thirdparty.http.base.IHttpRequest;
import com.cydemex.fish.thirdparty.http.base.TVPHttpBase;
import com.cydemex.fish.thirdparty.http.base.TVPHttpParams;
import com.cydemex.fish.thirdparty.http.base.TVPHttpResponseHandler;

public final class TVPHttp extends TVPHttpBase implements IHttpRequest{

	private TVPHttp(TVPHttpResponseHandler handler) {
		super(handler);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void get(TVPUrls key, TVPHttpParams params, Object tag) {
		super.get(key, params, tag);
	}
	
	public void get(TVPUrls key,TVPHttpParams params){
		super.get(key, params, null);
	}
	
	public void get(TVPUrls key){
		super.get(key, null, null);
	}

	@Override
	public void post(TVPUrls key, TVPHttpParams params, Object tag) {
		super.post(key, params, tag);
	}
	
	public void post(TVPUrls key,TVPHttpParams params){
		super.post(key, params, null);
	}
	

	/**
	 * Each call builds a new instance with its own request queue, so call destroy once the
	 * instance is no longer needed.
	 */
	public static TVPHttp create (TVPHttpResponseHandler handler){
		return new TVPHttp(handler);
	}
}
