/*
 * A single static Context used by DevUtil and other code; it stays null until assigned.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;

/**
 * SDK 请求用的上下文，QdSdkManager.init 时设置
 */
public class Req {
	public static Context context = null;
}
