package com.alteto.reportsdk.http.toolbox;

import com.alteto.reportsdk.http.Request;
import com.alteto.reportsdk.http.Response;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 返回JSON的请求：没有提交的内容时为GET，否则把内容以JSON POST出去
 *
 */
public class JsonObjectRequest extends Request<JSONObject> {

	private JSONObject mJsonRequest;

	public JsonObjectRequest(String url, JSONObject jsonRequest, Response.SuccessListener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(jsonRequest == null ? GET : POST, url, listener, errorListener);
		mJsonRequest = jsonRequest;
	}

	@Override
	public byte[] getPostBody() {
		try {
			return mJsonRequest.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=UTF-8";
	}

	@Override
	protected JSONObject parseResponse(String body) throws Exception {
		return new JSONObject(body);
	}
}
