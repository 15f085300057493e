/*
 * Reads and writes booleans in the private hodo_track preferences; each call fetches the
 * preferences again, and putBoolean writes synchronously with commit.
 */
package com.alteto.reportsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存上报状态的SharedPreferences
 *
 */
public class SpUtils {

	private static final String NAME = "hodo_track";

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}
}
