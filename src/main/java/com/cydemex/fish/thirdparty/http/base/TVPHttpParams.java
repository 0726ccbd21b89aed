/*
 * Collects name/value pairs for a request. TVPHttpBase encodes them into the query string for GET
 * or the form body for POST.
 */
package com.cydemex.fish.thirdparty.http.base;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class TVPHttpParams {

	private List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

	public TVPHttpParams() {

	}
	
	/**
	 * A pair is added only when both name and value are non-null. Otherwise the list stays empty.
	 */
	public TVPHttpParams(String name, String value){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (name != null && value != null )
			params.add(new BasicNameValuePair(name,value));
		this.params = params;
	}
	
	public TVPHttpParams(String name1, String value1, String name2, String value2){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (name1 != null && value1 != null )
			params.add(new BasicNameValuePair(name1,value1));
		if (name2 != null && value2 != null )
			params.add(new BasicNameValuePair(name2,value2));
		this.params = params;
	}
	
	/**
	 * Keeps the given list itself, so later changes made through either reference show up in both
	 * places.
	 */
	public TVPHttpParams(List<BasicNameValuePair> params){
		this.params = params;
	}

	/**
	 * Copies the varargs into a new ArrayList, so changing the array later does not affect these
	 * params.
	 */
	public TVPHttpParams(BasicNameValuePair... params) {
		List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < params.length; i++) {
			p.add(params[i]);
		}
		this.params = p;
	}
	
	/**
	 * Unlike the constructors, the add methods do no null check and may add pairs with null names
	 * or values.
	 */
	public void add(BasicNameValuePair param) {
		params.add(param);
	}

	public void add(String name, String value) {
		BasicNameValuePair param = new BasicNameValuePair(name, value);
		params.add(param);
	}

	public List<BasicNameValuePair> getParamList() {
		return params;
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append(" params: ").append(params.toString())
				.toString();
	}
}
