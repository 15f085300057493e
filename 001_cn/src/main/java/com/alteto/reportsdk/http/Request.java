package com.alteto.reportsdk.http;

/**
 * 一个网络请求：请求方式、地址、提交的内容以及结果的回调
 *
 */
public abstract class Request<T> {

	public static final int GET = 0;
	public static final int POST = 1;

	private int method;
	private String url;
	private Response.SuccessListener<T> listener;
	private Response.ErrorListener errorListener;

	public Request(int method, String url, Response.SuccessListener<T> listener, Response.ErrorListener errorListener) {
		this.method = method;
		this.url = url;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * POST时提交的内容
	 */
	public byte[] getPostBody() {
		return null;
	}

	/**
	 * POST时提交内容的类型
	 */
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/**
	 * 把服务器返回的内容转成结果
	 */
	protected abstract T parseResponse(String body) throws Exception;

	void deliverResponse(T response) {
		if (listener != null) {
			listener.onSuccessResponse(response);
		}
	}

	void deliverError(HodoError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
