/*
 * Reads the IMEI through TelephonyManager, turning both null and a SecurityException into an empty
 * string so callers never get null.
 */
package com.eldevex.jdsdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 *
 */
public class DeviceUtils {

	/**
	 * IMEI，设备没有或没有权限时为""
	 */
	public static String getTelImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}
}
