/*
 * Lists every remote endpoint as an enum constant that holds its URL, which TVPHttpBase reads
 * through getUrl when it builds a request.
 */
package com.cydemex.fish.thirdparty.http;

public enum TVPUrls {
	NO_THIS_KEY("NO_THIS_KEY"),

	WEB_ICON("http://tvos.skysrt.com/Framework/tvos/index.php?_r=aggregation/Api/ListSource&_s=YOUR_SOURCE_ID&pagesize=30&sort=&page=0&condition={%22category%22:%2210005%22}&topCate=0010&version=3.3.4-debug&fields=&ws"),

	/**
	 * The constant must be named with its class here because enum constants are created before
	 * other static fields; it still works because a compile-time constant String is inlined.
	 */
	SKYVOD_CATEGORY(TVPUrls.SERVER_RESOURCE + "/c/getFilterConditionsList"), SKYVOD_DATA(
			TVPUrls.SERVER_RESOURCE + "/c/getVideoListByFilterId"), SKYVOD_DETAIL(
			TVPUrls.SERVER_RESOURCE + "/v/getVideoDetail"), HOME_RECOMMEND_DATA(
			TVPUrls.SERVER_RESOURCE + "/v/homePageVideoList"), HOME_RESOURCE_DATA(
			TVPUrls.SERVER_RESOURCE + "/c/getVideoCategory"), HOME_RECOMMEND_AD(
			TVPUrls.SERVER_RESOURCE + "/ad/getHomeAdvert"), SEARCH_SEARCH(
			TVPUrls.SERVER_RESOURCE + "/s/getVideoListByKeyWord"), SEARCH_HOT(
			TVPUrls.SERVER_RESOURCE + "/s/getHotSearchList"), SEARCH_RECOMMEND(
			TVPUrls.SERVER_RESOURCE + "/s/getHotRecommendList"),

	APP_ICONURL("http://tc.skysrt.com/appstore/index.html"), APP_UPDATE(
			"http://tc.skysrt.com/appstore/index.html"),
			
	FEED_BACK_LABEL("http://tvos.skysrt.com/webservices/api.php?classpath=survey/survey&method=listSuggestionTags"), FEED_BACK_SEND(
			"http://tvos.skysrt.com/webservices/api.php"),

	VIDEO_AGGREGATION(
			"http://dg.tvos.skysrt.com/Framework/tvos/index.php"),
			
	HOME_CHANNEL(
			"http://api.le123.com/kuaikan/apichannel_json.so?code=YOUR_APP_CODE&uuid=YOUR_DEVICE_UUID&version=1.6.3&platform=Le123Plat101baidu&plattype=aphone"),
	CHANNE_DETAIL(
			"http://api.le123.com/kuaikan/apilist_json.so?pagesize=18&platform=Le123Plat101baidu&vt=%S&pageindex=1&plattype=aphone&code=YOUR_APP_CODE&uuid=YOUR_DEVICE_UUID&version=1.6.3");

	/**
	 * Mutable, and shared by every user of the constant, because each enum constant is a single
	 * instance.
	 */
	private String url;

	private static final String SERVER_RESOURCE = "http://video.tc.skysrt.com";

	TVPUrls(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Changes the URL for this constant across the whole process, so every later get or post with
	 * this key uses the new value.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Looks for a DEV constant with the same name as this one and returns its devUrl. If none
	 * matches, it falls back to this constant's own url.
	 */
	private String getDevUrlIfExist() {
		for (DEV dev : DEV.values()) {
			if (name().equals(dev.name())) {
				return dev.devUrl;
			}
		}
		return url;
	}

	/**
	 * Meant to hold alternative URLs, matched to TVPUrls constants by name. It declares no
	 * constants, so the lookup never finds a match.
	 */
	enum DEV {
		;

		private DEV(String url) {
			devUrl = url;
		}

		private String devUrl;
	}
}
