/*
 * Sends Volley requests on the shared queue from RequestQueueUtils. Success and failure both go to
 * the same Callback, so the callback alone does not show whether the server answered.
 */
package com.alteto.reportsdk.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络的工具类
 * 
 */
public class HttpUtils {
	public interface Callback<T> {
		void onResponse(T response);
	}
	
	/**
	 * The request body is the UTF-8 bytes of jsonObject, produced by the getPostBody override.
	 */
	public static void requestJson(Context context, String url, final JSONObject jsonObject, final Callback<JSONObject> callback) {
		// 获取请求队列
		RequestQueue requestQueue = RequestQueueUtils.getRequestQueue(context);
		JsonObjectRequest request = new JsonObjectRequest(url, jsonObject, new Response.Listener<JSONObject>() {
			// 获取成功，把结果返回
			@Override
			public void onResponse(JSONObject response) {
				callback.onResponse(response);
			}
		},new com.android.volley.Response.ErrorListener() {
			//返回错误的情况
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error is passed on only if its toString text parses as JSON; otherwise the
				// callback is never called.
				if(error != null){
					try {
						String msg = error.toString();
						JSONObject failObj = new JSONObject(msg);
						callback.onResponse(failObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}) {
			@Override
			public byte[] getPostBody() {
				byte[] data = null;
				try {
					data = jsonObject.toString().getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				return data;
				
			}
		};

		// 设置请求发送到了请求队列
		requestQueue.add(request);
	}
	
	/**
	 * The map parameter is not attached to the request.
	 */
	public static void requestString(Context context, int method, String url, final Map<String, String> map, final Callback<String> callback){
		// 获取请求队列
		RequestQueue requestQueue = RequestQueueUtils.getRequestQueue(context);
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				callback.onResponse(response);
			}
		},new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(error != null){
					// On failure the callback receives Volley's error text in place of a response
					// body.
					String errorMes = error.toString();
					callback.onResponse(errorMes);
				}
			}
		});
		requestQueue.add(request);
	}
}
