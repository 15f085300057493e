/*
 * Logs each change of connectivity by registering a receiver for the connectivity broadcast on the
 * application context. The static field keeps the last application context registered, so repeated
 * calls from any Activity of the same app add only one receiver. This class never unregisters the
 * receiver.
 */
package com.eldevex.jdsdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alteto.reportsdk.utils.LogUtils;

/**
 * 网络状态
 *
 */
public class NetUtils {

	private static Context registered;// 已注册广播的应用上下文

	/**
	 * 注册监听网络变化的广播（每个应用上下文只注册一次）
	 */
	public static void openRecelver(Context context) {
		// The receiver is tied to the application context, not the caller, so it outlives the
		// Activity that calls this.
		Context app = context.getApplicationContext();
		// This is a reference comparison: the same application object returns early, and a
		// different one is registered and replaces the stored reference.
		if (app == registered) {
			return;
		}
		registered = app;
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				// A null NetworkInfo means there is no active network, and it is logged as
				// disconnected.
				if (info != null && info.isConnected()) {
					LogUtils.logInfo(NetUtils.class, "网络已连接");
				} else {
					LogUtils.logInfo(NetUtils.class, "网络已断开");
				}
			}
		}, filter);
	}
}
