/*
 * Supplies time and device values for reports as strings: local time to the second, the default
 * zone id, the screen size, and the telephony ids or operator name, where null becomes an empty
 * string.
 */
package com.alteto.reportsdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 上报用到的时间和设备信息，设备没有的值为""
 *
 */
public class CommonUtil {

	/**
	 * 当前时间
	 */
	public static String getCorrentTime() {
		// The pattern formats in the default time zone; the locale affects only the formatting,
		// not the zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * 时区
	 */
	public static String getTimeZone() {
		// Returns the zone's id string, not an offset.
		return TimeZone.getDefault().getID();
	}

	/**
	 * 设备号(IMEI)
	 */
	public static String getDeviceID(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return notNull(tm.getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 运营商名称
	 */
	public static String getOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return notNull(tm.getSimOperatorName());
	}

	/**
	 * 屏幕分辨率，宽x高
	 */
	public static String getPhoneResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first in the current orientation, e.g. 1080x1920 in portrait.
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * IMSI
	 */
	public static String getTelImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return notNull(tm.getSubscriberId());
		} catch (SecurityException e) {
			return "";
		}
	}

	private static String notNull(String value) {
		return value == null ? "" : value;
	}
}
