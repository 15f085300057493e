/*
 * Answers connectivity questions from ConnectivityManager's active network; with no service or no
 * active network, connected and wifi are false and the type name is null.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkImpl {

	private static NetworkInfo getActiveNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		return info != null && info.isConnected();
	}

	public static boolean isWifiNetWork(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		// Only the network type is checked here, not its connected state.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * @return 网络类型名称，无网络时为null
	 */
	public static String getNetworkTypeName(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		return info == null ? null : info.getTypeName();
	}
}
