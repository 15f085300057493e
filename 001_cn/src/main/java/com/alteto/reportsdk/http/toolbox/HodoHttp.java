package com.alteto.reportsdk.http.toolbox;

import android.content.Context;

import com.alteto.reportsdk.http.RequestQueue;

/**
 * 创建请求队列的入口
 *
 */
public class HodoHttp {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue();
	}
}
