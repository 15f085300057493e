package com.alteto.reportsdk.http.toolbox;

import com.alteto.reportsdk.http.Request;
import com.alteto.reportsdk.http.Response;

/**
 * 返回字符串的请求
 *
 */
public class StringRequest extends Request<String> {

	public StringRequest(int method, String url, Response.SuccessListener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected String parseResponse(String body) throws Exception {
		return body;
	}
}
