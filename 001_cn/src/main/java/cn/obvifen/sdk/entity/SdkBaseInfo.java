/*
 * Reads the service QQ, email, phone and agreement URL from the csdkbaseinfo preferences under
 * one-letter keys, returning an empty string when a key is absent; sdkVersion is a mutable static.
 */
package cn.obvifen.sdk.entity;

import android.content.Context;

/**
 * SDK 基础信息：GameLoginRespResult.parseJson 保存在 csdkbaseinfo 中
 */
public class SdkBaseInfo {
	public static int sdkVersion = 1004;

	private static String get(Context ctx, String key) {
		return ctx.getSharedPreferences("csdkbaseinfo", Context.MODE_PRIVATE).getString(key, "");
	}

	public static String getServQQ(Context ctx) {
		return get(ctx, "a");
	}

	public static String getServEmail(Context ctx) {
		return get(ctx, "b");
	}

	public static String getServTel(Context ctx) {
		return get(ctx, "c");
	}

	public static String getUserAgreementUrl(Context ctx) {
		return get(ctx, "g");
	}
}
