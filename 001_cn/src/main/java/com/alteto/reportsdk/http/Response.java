package com.alteto.reportsdk.http;

/**
 * 请求结果的回调
 *
 */
public class Response {

	/**
	 * 请求成功
	 */
	public interface SuccessListener<T> {
		void onSuccessResponse(T response);
	}

	/**
	 * 请求失败
	 */
	public interface ErrorListener {
		void onErrorResponse(HodoError error);
	}
}
