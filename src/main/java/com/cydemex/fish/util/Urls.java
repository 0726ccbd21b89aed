/*
 * Builds the request address for a subcategory listing, with the caller's vt value as the first
 * query parameter.
 */
package com.cydemex.fish.util;

public class Urls {

	public String getSubcategor(String vt){
		String BASE_URL = "http://api.le123.com/kuaikan/apisubcategory_json.so?vt="+vt+
				"&platform=Le123Plat101baidu&plattype=aphone&code=YOUR_APP_CODE&uuid=YOUR_DEVICE_UUID&version=1.6.3";
		return BASE_URL;
	}
}
