/*
 * Reads and stores device and local data for the SDK. The IMSI and the phone, qq and email
 * contacts share the private preferences file csdkdevutil, and a saved first_imsi from the server
 * takes precedence over the telephony service. The project id comes from the application's
 * meta-data, and an account left by the older SDK is read from external storage and decrypted with
 * SE.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Pair;

import cn.obvifen.sdk.entity.ContactsInfo;
import cn.obvifen.sdk.login.utils.Req;

import java.io.File;
import java.io.FileInputStream;

/**
 * 设备与本地保存信息
 */
public class DevUtil {
	private static final String PREFS = "csdkdevutil";
	/** 旧版SDK的账号文件，与CAS.DAT同目录 */
	private static final String OLD_ACCOUNT_FILE = "/Android/data/code/obvifen/ACCOUNT.DAT";

	public static String getIMSI(Context ctx) {
		// A non-empty saved first_imsi wins; the telephony lookup is only a fallback, and its
		// result is not saved here.
		String imsi = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("first_imsi", "");
		if (!"".equals(imsi)) {
			return imsi;
		}
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			Logger.print_red(e.getMessage());
		}
		return imsi == null ? "" : imsi;
	}

	public static void saveFirstIMSIFromServer(String imsi) {
		// Goes through the static Req.context, so nothing is saved while it is null; null or empty
		// values are ignored, so this method never clears a saved IMSI.
		if (Req.context != null && imsi != null && !"".equals(imsi)) {
			Req.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("first_imsi", imsi).commit();
		}
	}

	/**
	 * @return 应用 meta-data 中的 PROJECT_ID，没有时为""
	 */
	public static String getProjectId(Context ctx) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// get returns an Object because a numeric meta-data value is stored as a number, e.g.
			// 1001 as an Integer, and toString turns it into "1001".
			if (metaData != null && metaData.get("PROJECT_ID") != null) {
				return metaData.get("PROJECT_ID").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.print_red(e.getMessage());
		}
		return "";
	}

	public static ContactsInfo getContactsInfo(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return new ContactsInfo(sp.getString("phone", ""), sp.getString("qq", ""), sp.getString("email", ""));
	}

	public static void saveContactsInfo(Context ctx, ContactsInfo info) {
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("phone", info.phone)
				.putString("qq", info.qq)
				.putString("email", info.email)
				.commit();
	}

	/**
	 * 旧版SDK保存的账号（SE加密的 用户名:密码）
	 * @return Pair<用户名,密码>，没有时为null
	 */
	public static Pair<String, String> getAccountFromSDcard_old() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File f = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + OLD_ACCOUNT_FILE);
		if (!f.exists() || f.length() == 0) {
			return null;
		}
		try {
			byte[] encrypted = new byte[(int) f.length()];
			FileInputStream in = new FileInputStream(f);
			int n = in.read(encrypted);
			in.close();
			// The plaintext is split on ':' into user name and password, e.g. a:b:c gives (a, b);
			// if SE fails it returns an empty array, which splits to one element and so gives null
			// below.
			String[] acct = new String(SE.getInstance().decrypt(encrypted, 0, n), "UTF-8").split(":");
			if (acct.length < 2) {
				return null;
			}
			return new Pair<String, String>(acct[0], acct[1]);
		} catch (Exception e) {
			Logger.print_red(e.getMessage());
			return null;
		}
	}
}
