package com.alteto.reportsdk.utils;

import android.content.Context;

import com.alteto.reportsdk.http.HodoError;
import com.alteto.reportsdk.http.RequestQueue;
import com.alteto.reportsdk.http.Response;
import com.alteto.reportsdk.http.toolbox.JsonObjectRequest;
import com.alteto.reportsdk.http.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络的工具类
 * 
 */
public class HttpUtils_2 {
	public interface Callback<T> {
		void onResponse(T response);
	}
	
	public static void requestJson(Context context, String url, final JSONObject jsonObject, final Callback<JSONObject> callback) {
		// 获取请求队列
		RequestQueue requestQueue = RequestQueueUtils.getRequestQueue(context);
		JsonObjectRequest request = new JsonObjectRequest(url, jsonObject, new Response.SuccessListener<JSONObject>() {
			// 获取成功，把结果返回
			@Override
			public void onSuccessResponse(JSONObject response) {
				callback.onResponse(response);
			}
		},new com.alteto.reportsdk.http.Response.ErrorListener() {
			//返回错误的情况
			@Override
			public void onErrorResponse(HodoError error) {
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
	
	public static void requestString(Context context, int method, String url, final Map<String, String> map, final Callback<String> callback){
		// 获取请求队列
		RequestQueue requestQueue = RequestQueueUtils.getRequestQueue(context);
		StringRequest request = new StringRequest(method, url, new Response.SuccessListener<String>() {
			@Override
			public void onSuccessResponse(String response) {
				callback.onResponse(response);
			}
		},new com.alteto.reportsdk.http.Response.ErrorListener() {
			@Override
			public void onErrorResponse(HodoError error) {
				if(error != null){
					String errorMes = error.toString();
					callback.onResponse(errorMes);
				}
			}
		});
		requestQueue.add(request);
	}
}
