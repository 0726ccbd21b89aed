/*
 * Sets out the request operations: get and post take an endpoint key, optional params and a tag,
 * and destroy stops the client.
 */
package com.cydemex.fish.thirdparty.http.base;

import com.cydemex.fish.thirdparty.http.TVPUrls;

public interface IHttpRequest {
	public void destroy();
	public void get(TVPUrls key,TVPHttpParams params,Object tag);
	public void post(TVPUrls key,TVPHttpParams params,Object tag);
}
