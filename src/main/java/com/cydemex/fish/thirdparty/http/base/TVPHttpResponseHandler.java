/*
 * Callback for TVPHttp results: one method for a successful string response and one for a failed
 * request.
 */
package com.cydemex.fish.thirdparty.http.base;

import com.cydemex.fish.thirdparty.http.TVPUrls;

public interface TVPHttpResponseHandler {
	public void onTVPHttpResponse(TVPUrls key,String json,Object tag);
	public void onTVPHttpError(TVPUrls key,String url,String errorInfo);
}
