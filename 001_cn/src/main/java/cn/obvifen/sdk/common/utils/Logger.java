/*
 * Writes every message at error level, a null one as "null"; print_red always uses TAG, its
 * two-argument form prefixing the given tag to the message.
 */
package cn.obvifen.sdk.common.utils;

import android.util.Log;

/**
 * SDK 日志输出
 */
public class Logger {
	public static final String TAG = "ObvifenSDK";

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void print_red(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void print_red(String tag, String msg) {
		Log.e(TAG, tag + String.valueOf(msg));
	}
}
