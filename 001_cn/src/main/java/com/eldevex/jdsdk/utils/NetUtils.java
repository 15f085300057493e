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

	/**
	 * 注册监听网络变化的广播
	 */
	public static void openRecelver(Context context) {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					LogUtils.logInfo(NetUtils.class, "网络已连接");
				} else {
					LogUtils.logInfo(NetUtils.class, "网络已断开");
				}
			}
		}, filter);
	}
}
