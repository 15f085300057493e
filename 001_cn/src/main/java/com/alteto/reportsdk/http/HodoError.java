package com.alteto.reportsdk.http;

/**
 * 请求失败时的错误
 *
 */
public class HodoError extends Exception {

	private static final long serialVersionUID = 1L;

	/** 服务器随失败状态返回的内容，没有时为null */
	private String responseBody;

	public HodoError(String responseBody, Throwable cause) {
		super(cause);
		this.responseBody = responseBody;
	}

	/**
	 * 有服务器返回的内容时就是该内容，否则是失败的原因
	 */
	@Override
	public String toString() {
		if (responseBody != null && !responseBody.equals("")) {
			return responseBody;
		}
		return String.valueOf(getCause());
	}
}
