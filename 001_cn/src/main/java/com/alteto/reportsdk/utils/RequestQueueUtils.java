/*
 * Keeps one process-wide Volley queue, created lazily with double-checked locking on the class;
 * releasing only drops the reference, so the next call builds a new queue.
 */
package com.alteto.reportsdk.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 创建请求队列
 *
 */
public class RequestQueueUtils {
	private static RequestQueue mRequestQueue;
	/**
	 * 获取请求队列
	 */
	public static RequestQueue getRequestQueue(Context context) {
		if(mRequestQueue == null){
			synchronized (RequestQueueUtils.class) {//类锁
				if(mRequestQueue == null){
					mRequestQueue = Volley.newRequestQueue(context);
				}
			}
		}
		return mRequestQueue;
	}

	public static boolean releaseRequestQueue(){
		if(mRequestQueue != null){
			mRequestQueue = null;
		}
		// Returns true whether or not a queue existed.
		return true;
	}

}
