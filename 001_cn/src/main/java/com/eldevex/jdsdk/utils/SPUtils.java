/*
 * getInstance creates a new wrapper on every call, each one holding the private jdsdk preferences
 * for string reads.
 */
package com.eldevex.jdsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK保存的数据(如登录的token)
 *
 */
public class SPUtils {

	private static final String NAME = "jdsdk";

	private SharedPreferences sp;

	private SPUtils(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SPUtils getInstance(Context context) {
		return new SPUtils(context);
	}

	/**
	 * 没有保存过时为""
	 */
	public String getString(String key) {
		return sp.getString(key, "");
	}
}
