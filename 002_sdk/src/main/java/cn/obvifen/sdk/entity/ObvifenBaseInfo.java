/*
 * Holds the SDK's session settings and current account in static fields, and turns them, together
 * with device facts read from Android services, into the string maps sent for login, registration,
 * payment, statistics and log requests. init must run first, since the builders read game_id,
 * channel_id and login_key that it sets. setAcctsInfo, buildParams and buildCommonPayParams update
 * the current account that later builders reuse. Most builders fill the request fields, sign them
 * with Md5.buildSign under login_key into "ticket", then append device identifiers that stay
 * outside the signed set. The device helpers substitute "default" when a value is unavailable.
 */
package cn.obvifen.sdk.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.login.utils.DBHelper;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("NewApi")
public class ObvifenBaseInfo {
	// 签名用的key
	public static String login_key = "YOUR_LOGIN_KEY";
	private static String action;

	// 游戏id
	private static String game_id;
	// 渠道id
	private static String channel_id;

	// 登录的用户id
	private static String user_id;
	// 登录的平台账号
	private static String plat_user_name;
	// 登录的平台账号密码
	private static String password;
	// 平台本地提供的Ticket
	private static String local_ticket;
	// 游戏的名称
	private static String game_name;
	// 游戏的应用ID
	private static String app_id;
	// 配置是否是使用平台登录
	public static boolean isObvifenLogin = true;
	// 配置是否为平台计费
	public static boolean isObvifenCharge = false;

	/**
	 * Created lazily by getInstance; all data fields are static, so every instance shares the same
	 * session state.
	 */
	private static ObvifenBaseInfo instance;

	private ObvifenBaseInfo() {
	}

	public static ObvifenBaseInfo getInstance() {
		if (instance == null) {
			instance = new ObvifenBaseInfo();
		}
		return instance;
	}

	/**
	 * 初始化string 参数
	 */
	public void init(Context ctx, String InGameId, String InChannelId,
			String InLoginKey, String InAppId, String InGameName, String InTicket) {

		// The key is written to the app's private preferences with commit, which writes
		// synchronously, before the static fields are set; the other arguments live only in memory
		// and are lost with the process.
		SharedPreferences sp = ctx.getSharedPreferences("qdz_sdk",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("login_key", InLoginKey);
		editor.commit();

		this.login_key = InLoginKey;
		this.game_id = InGameId;
		this.channel_id = InChannelId;
		this.local_ticket = InTicket;

		this.game_name = InGameName;
		this.app_id = InAppId;
	}

	/**
	 * 清空用户数据
	 */
	public void clear() {
		// Empties the account fields but leaves game_id, channel_id and login_key, so builders
		// still work after logout; a later buildUploadLogParams call turns the empty user_id into
		// "default".
		plat_user_name = "";
		password = "";
		user_id = "";
	}

	/*
	 * 注册和登录
	 */
	public Map<String, String> buildParams(Context mContext, String username,
			String password, String action) {

		// Returns null unless action, username and password are all non-empty; "speed_register"
		// skips this check because that request sends neither username nor password.
		if (!((action != null && !action.equals(""))
				&& (username != null && !username.equals("")) && (password != null && !password
					.equals(""))) && !("speed_register".equals(action)))
			return null;

		// 请求状态信息
		this.action = action;
		// The username and the digested password become the current account before signing, so
		// they are kept even if the method later returns null for a missing login key.
		this.plat_user_name = username;
		this.password = Md5.md5Digest(password);

		Map<String, String> reg = new HashMap<String, String>();
		reg.put("ac", action);
		if (!action.equals("speed_register")) {
			reg.put("plat_user_name", plat_user_name);
			reg.put("password", this.password);
		}
		reg.put("game_id", game_id);
		reg.put("channel_id", channel_id);

		// Picks the name of the MAC field: only actions ending in "login" send it as "mac" (for
		// example "quick_login"); "register", "speed_register" and any other action send it as
		// "reg_mac".
		if (action.equals("register")) {
			reg.put("reg_mac", getLocalMacAddress(mContext));
		} else if (action.endsWith("login")) {
			reg.put("mac", getLocalMacAddress(mContext));
		} else if (action.equals("speed_register")) {
			reg.put("reg_mac", getLocalMacAddress(mContext));
		} else {
			reg.put("reg_mac", getLocalMacAddress(mContext));
		}
		reg.put("device_type", getDevType());
		reg.put("system_version", getSystemVersion());
		reg.put("network_type", getNetworkType(mContext));
		reg.put("sdk_version", getSdkVersion(mContext));
		String keysign = null;
		// The signature covers only the entries present at this point; imei, serialnumber and
		// client_uid are added afterwards, so moving them above this call would change the ticket
		// the server checks.
		if (login_key != null && !"".equals(login_key)) {
			keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
		} else {
			return null;
		}

		reg.put("imei", getIMEI(mContext));
		reg.put("serialnumber", getSerialNumber());
		reg.put("client_uid", getDeviceId(mContext));

		return reg;
	}

	/*
	 * 广告激活参数
	 */
	public Map<String, String> buildAdsActivateParams(Context context) {

		// Unlike the other builders this map has no "ac" and no "ticket" and sends the IMEI under
		// "device", so it does not depend on login_key.
		Map<String, String> reg = new HashMap<String, String>();

		reg.put("game_id", game_id);
		reg.put("channel_id", channel_id);

		reg.put("reg_mac", getLocalMacAddress(context));
		reg.put("device_type", getDevType());
		reg.put("system_version", getSystemVersion());
		reg.put("network_type", getNetworkType(context));

		String sysversion = getSdkVersion(context);
		reg.put("sdk_version", sysversion);

		reg.put("device", getIMEI(context));

		reg.put("serialnumber", getSerialNumber());
		reg.put("client_uid", getDeviceId(context));

		return reg;
	}

	/*
	 * @param mContext uid user_id
	 */
	public Map<String, String> buildChannelSwitchParams(Context mContext,
			String user_id) {
		Map<String, String> payParam = new HashMap<String, String>();

		// The parameter hides the static user_id, so the "default" substitute is local to this
		// call and the uid entry below is always present.
		if (user_id == null || user_id.equals("")) {
			user_id = "default";
		}

		payParam.put("ac", "getStatus");
		payParam.put("game_id", game_id);

		if (user_id != null && !user_id.equals("")) {
			payParam.put("uid", user_id);
		}
		payParam.put("channel_id", channel_id);

		payParam.put("mac", getLocalMacAddress(mContext));

		payParam.put("device_type", getDevType());
		payParam.put("system_version", getSystemVersion());
		payParam.put("network_type", getNetworkType(mContext));
		String sysversion = getSdkVersion(mContext);
		payParam.put("sdk_version", sysversion);

		PackageManager manager;
		try {
			manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					mContext.getPackageName(), 0);
			// versionCode is sent here, while buildUploadLogParams sends versionName under the
			// same key; if the package lookup throws, app_ver is simply left out of the signed
			// map.
			String version = info.versionCode + "";
			payParam.put("app_ver", version);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String keysign;
		if (login_key != null && !login_key.equals("")) {
			keysign = Md5.buildSign(payParam, login_key);
			payParam.put("ticket", keysign);
		} else {
			return null;
		}

		payParam.put("imei", getIMEI(mContext));
		payParam.put("serialnumber", getSerialNumber());
		payParam.put("client_uid", getDeviceId(mContext));

		return payParam;
	}

	public Map<String, String> buildUploadLogParams(Context mContext,
			String interface_msg, String interface_retmsg,
			String interface_type) {
		Map<String, String> Params = new HashMap<String, String>();

		// This writes the static user_id itself, so once an upload runs without an account the
		// shared id stays "default" until setAcctsInfo or clear replaces it.
		if (user_id == null || user_id.equals("")) {
			user_id = "default";
		}

		Params.put("ac", "send_sdk_log");
		Params.put("game_id", game_id);

		if (user_id != null && !user_id.equals("")) {
			Params.put("uid", user_id);
		}
		Params.put("channel_id", channel_id);

		Params.put("mac", getLocalMacAddress(mContext));

		Params.put("device_type", getDevType());
		Params.put("system_version", getSystemVersion());
		Params.put("network_type", getNetworkType(mContext));
		String sysversion = getSdkVersion(mContext);
		Params.put("sdk_version", sysversion);
		Params.put("interface_msg", interface_msg);
		Params.put("interface_retmsg", interface_retmsg);
		Params.put("interface_type", interface_type);

		Params.put("sdk_type", "qdazzlesdk");

		PackageManager manager;
		try {
			manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					mContext.getPackageName(), 0);
			String version = info.versionName;
			Params.put("app_ver", version);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String keysign;
		if (login_key != null && !login_key.equals("")) {
			keysign = Md5.buildSign(Params, login_key);
			Params.put("ticket", keysign);
		} else {
			return null;
		}

		Params.put("imei", getIMEI(mContext));
		Params.put("serialnumber", getSerialNumber());
		Params.put("client_uid", getDeviceId(mContext));

		return Params;
	}

	/*
	 * 修改密码需要传递body信息
	 */
	public Map<String, String> buildModifyPwdParams(String username,
			String old_password, String new_password, String action) {

		if ((action != null && !action.equals("")) == false)
			return null;
		// 请求状态信息
		this.action = action;
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("ac", action);
		// The digest of the new password replaces the stored one as soon as the map is built,
		// before the server has accepted the change.
		this.password = Md5.md5Digest(new_password);
		reg.put("username", username);
		reg.put("game_id", game_id);
		reg.put("old_pwd", Md5.md5Digest(old_password));
		reg.put("new_pwd", this.password);
		String keysign = null;
		if (login_key != null && !"".equals(login_key)) {
			keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
		} else {
			return null;
		}
		return reg;
	}

	/*
	 * 绑定邮箱需要传递body信息
	 */
	public Map<String, String> buildBindEmailParams(String username,
			String password, String email, String action) {
		if ((action != null && !action.equals("")) == false)
			return null;
		// 请求状态信息
		this.action = action;
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("ac", action);
		this.password = Md5.md5Digest(password);
		reg.put("username", username);
		reg.put("game_id", game_id);
		reg.put("password", this.password);
		reg.put("email", email);
		String keysign = null;
		if (login_key != null && !"".equals(login_key)) {
			keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
		} else {
			return null;
		}
		return reg;
	}

	/*
	 * 角色信息统计
	 */
	public Map<String, String> buildRoleStatisParams(Context mContext) {
		Map<String, String> RoleParams = new HashMap<String, String>();
		RoleParams.put("game_id", game_id);
		RoleParams.put("channel_id", channel_id);
		RoleParams.put("userName", plat_user_name);
		// uid comes from the local account record whose name matches the current platform user, so
		// setAcctsInfo or a login must have set plat_user_name first.
		RoleParams.put("userId", DBHelper.getInstance(mContext)
				.getAccountByName(plat_user_name).user_id);
		return RoleParams;
	}

	/*
	 * 角色基本信息
	 */
	public Map<String, String> buildRoleBasicMessage(Context mContext) {
		Map<String, String> RoleMessage = new HashMap<String, String>();
		RoleMessage.put("SystemVersion", getSystemVersion());
		RoleMessage.put("SdkVersion", getSdkVersion(mContext));
		RoleMessage.put("GameId", game_id);
		RoleMessage.put("DitchId", channel_id);
		RoleMessage.put("UserName", plat_user_name);
		RoleMessage.put("MobileModel", getDevType());
		RoleMessage.put("UserId", DBHelper.getInstance(mContext)
				.getAccountByName(plat_user_name).user_id);
		return RoleMessage;
	}

	/*
	 * 计费
	 */
	public Map<String, String> buildCommonPayParams(int money,
			String item_desc, String ext, String ac, Context mContext) {
		Map<String, String> params = new HashMap<String, String>();

		if (ac == null || "".equals(ac)) {
			return null;
		}
		// Fallback account: the first valid account saved locally, or null when none exists.
		DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);
		params.put("ac", ac);
		if (plat_user_name == null || plat_user_name.equals("")) {
			if (accts == null) {
				return null;
			}
			// Without a current user, the first saved account becomes the current one for later
			// calls; with neither, the method returns null.
			plat_user_name = accts.user_name;

			params.put("plat_user_name", plat_user_name);
			params.put("uid", accts.user_id);
		} else {
			params.put("plat_user_name", plat_user_name);
			params.put("uid", DBHelper.getInstance(mContext)
					.getAccountByName(plat_user_name).user_id);
		}

		params.put("game_id", game_id);
		params.put("channel_id", channel_id);
		// Converts the amount by a factor of 100, for example money 6 gives "600"; the product is
		// int arithmetic, so amounts above 21474836 wrap around.
		params.put("money", String.valueOf(money * 100));
		params.put("mac", getLocalMacAddress(mContext));
		params.put("item_desc", item_desc);
		params.put("ext", ext);

		String keysign = null;
		if (login_key != null && !login_key.equals("")) {
			keysign = Md5.buildSign(params, login_key);
			params.put("ticket", keysign);
		} else {
			return null;
		}

		return params;
	}

	/*
	 * 计费统计
	 */
	public Map<String, String> buildStatisticsParams(Context mContext,
			String process, String status, String remark) {

		DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);

		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "statistics");

		// Same fallback as buildCommonPayParams, except the fallback name is not stored and, when
		// no account exists, empty strings are sent instead of returning null.
		if (plat_user_name == null || plat_user_name.equals("")) {
			if (accts != null) {
				params.put("plat_user_name", accts.user_name);
				params.put("uid", accts.user_id);
			} else {
				params.put("plat_user_name", "");
				params.put("uid", "");
			}
		} else {
			params.put("plat_user_name", plat_user_name);
			params.put("uid", DBHelper.getInstance(mContext)
					.getAccountByName(plat_user_name).user_id);
		}

		params.put("game_id", game_id);
		params.put("channel_id", channel_id);
		params.put("process", process);
		params.put("status", status);
		params.put("mac", getLocalMacAddress(mContext));

		params.put("device_type", getDevType());
		params.put("system_version", getSystemVersion());
		params.put("network_type", getNetworkType(mContext));
		String sysversion = getSdkVersion(mContext);
		params.put("sdk_version", sysversion);

		String keysign = null;
		if (login_key != null && !login_key.equals("")) {
			keysign = Md5.buildSign(params, login_key);
			params.put("ticket", keysign);
		} else {
			return null;
		}

		params.put("imei", getIMEI(mContext));
		params.put("serialnumber", getSerialNumber());
		params.put("client_uid", getDeviceId(mContext));
		// remark is added after signing, like the device identifiers, so the ticket does not cover
		// it.
		params.put("remark", remark);

		return params;
	}

	/*
	 * 充值卡支付
	 */
	public Map<String, String> buildCardPayParams(Context mContext,
			String cardNum, String cardCode, String cardMoney,
			String cardType, int money, String item_desc, String ext) {
		Map<String, String> payParam = new HashMap<String, String>();
		payParam.put("ac", "szf_charge");
		// No fallback here: the current platform user must already be set, since its name is also
		// used to look up the uid.
		payParam.put("plat_user_name", plat_user_name);

		payParam.put("uid", DBHelper.getInstance(mContext)
				.getAccountByName(plat_user_name).user_id);
		payParam.put("game_id", game_id);
		payParam.put("channel_id", channel_id);
		payParam.put("money", String.valueOf(money * 100));
		payParam.put("mac", getLocalMacAddress(mContext));
		payParam.put("item_desc", item_desc);
		payParam.put("ext", ext);
		payParam.put("cardMoney", cardMoney);
		payParam.put("sn", cardNum);
		payParam.put("card_pwd", cardCode);
		payParam.put("card_type", cardType);

		String keysign = null;
		if (login_key != null && !"".equals(login_key)) {
			keysign = Md5.buildSign(payParam, login_key);
			payParam.put("ticket", keysign);
		} else {
			return null;
		}
		return payParam;
	}

	/**
	 * 设置当前账户信息
	 */
	public static void setAcctsInfo(String username, String userid, String passwd) {
		// The password is stored exactly as given, without the digest that buildParams applies.
		plat_user_name = username;
		user_id = userid;
		password = passwd;
	}

	private String getLocalMacAddress(Context mContext) {
		String Mac = "default";
		WifiManager wifi = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();

		// 返回wifi mac地址，取不到时从网络接口中查找
		if (info.getMacAddress() != null && !info.getMacAddress().equals("")) {
			Mac = info.getMacAddress();
		} else if (getMACAddress() != null && !getMACAddress().equals("")){
			Mac = getMACAddress();
		}

		return Mac;
	}

	public static String getMACAddress() {
	    String macaddress = "default";
	    try {
	        // Scans interfaces in enumeration order and returns the first one whose hardware
	        // address formats to a non-empty string; interfaces without an address are skipped.
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            byte[] mac = intf.getHardwareAddress();
	            if (mac == null) {
	                continue;
	            }
	            StringBuilder buf = new StringBuilder();
	            for (int idx = 0; idx < mac.length; idx++) {
	                // %02X prints each byte as two unsigned hex digits, so bytes {0x02, 0x00,
	                // 0xAB} become "02:00:AB" once the trailing colon is removed below.
	                buf.append(String.format("%02X:", mac[idx]));
	            }
	            if (buf.length() > 0) {
	                buf.deleteCharAt(buf.length() - 1);
	            }
	            macaddress = buf.toString();
	            Log.e("getMACAddress",macaddress);
	            // An empty address leaves macaddress as "" and the loop moves on, so if no later
	            // interface has an address the result is "" rather than "default".
	            if (!macaddress.equals("")) {
	                return macaddress;
	            }
	        }
	    } catch (Exception ex) {
	    }
	    return macaddress;
	}
	
	private String getSystemVersion() {
		/*
		 * 获取系统版本号：ANDROID VERSION
		 */
		if (android.os.Build.VERSION.RELEASE == null
				|| android.os.Build.VERSION.RELEASE.equals("")) {
			return "default";
		}
		return android.os.Build.VERSION.RELEASE;
	}

	private String getDevType() {
		/*
		 * 获取设备的型号 DEVICE TYPE OR MODEL
		 */
		if (android.os.Build.MODEL == null
				|| android.os.Build.MODEL.equals("")) {
			return "default";
		}
		return android.os.Build.MODEL;
	}

	private String getSerialNumber() {
		/*
		 * 获取机器的serialnumber
		 */
		String serialnumber = null;
		try {
			// android.os.SystemProperties is not public API, so it is reached by reflection;
			// "unknown" is returned when ro.serialno is unset, and null remains only if the
			// reflective call fails.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			serialnumber = (String) (get.invoke(c, "ro.serialno", "unknown"));
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}

		if (serialnumber == null) {
			return "default";
		}
		return serialnumber;
	}

	private String getIMEI(Context mContext) {
		/*
		 * 获取设备的标识 IMEI
		 */
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE); // 获取系统服务

		// The device id is read from TelephonyManager; a null or empty result is replaced by
		// "default".
		String IMEI = telephonyManager.getDeviceId();

		if (IMEI == null || IMEI.equals("")) {
			return "default";
		}
		return IMEI;
	}

	private String getSdkVersion(Context mContext) {

		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
			String versionName = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The reported SDK version is this constant whatever the package lookup above returns.
		return "1.0.0.4";
	}

	public String getDeviceId(Context mContext) {
		/*
		 * 获取唯一标识 DeviceId
		 */
		String DeviceId = "default";
		final TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null", so missing values still give
		// a stable hash and the UUID can always be built.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = ""
				+ android.provider.Settings.Secure.getString(
						mContext.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The UUID's high 64 bits come from the Android ID hash and its low 64 bits combine the
		// device-id hash (shifted into the upper half) with the SIM serial hash, so the same
		// device and SIM give the same string across calls.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32)
						| tmSerial.hashCode());
		DeviceId = deviceUuid.toString();

		if (DeviceId == null || DeviceId.equals("")) {
			return "default";
		}
		return DeviceId;
	}

	private String getNetworkType(Context mContext) {
		/*
		 * 获取网络类型 NetWorkType
		 */
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		String network = "default";

		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, and any active type other than Wi-Fi or mobile, leave the result as
		// "default".
		if (info == null) {
			network = "default";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			network = "wifi";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

			int subType = info.getSubtype();

			// Known mobile subtypes map to "2g", "3g" or "4g"; for example NETWORK_TYPE_LTE gives
			// "4g".
			if (subType == TelephonyManager.NETWORK_TYPE_GPRS
					|| subType == TelephonyManager.NETWORK_TYPE_EDGE
					|| subType == TelephonyManager.NETWORK_TYPE_CDMA
					|| subType == TelephonyManager.NETWORK_TYPE_1xRTT
					|| subType == TelephonyManager.NETWORK_TYPE_IDEN) {
				// 2g
				network = "2g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| subType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| subType == TelephonyManager.NETWORK_TYPE_HSUPA
					|| subType == TelephonyManager.NETWORK_TYPE_HSPA
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_B
					|| subType == TelephonyManager.NETWORK_TYPE_EHRPD
					|| subType == TelephonyManager.NETWORK_TYPE_HSPAP) {
				// 3g
				network = "3g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
				// 4G
				network = "4g";
			} else {
				// Unlisted subtypes fall back to the reported subtype name: "WCDMA", "TD-SCDMA" or
				// "CDMA2000" become the upper-case "3G", which differs from the lower-case "3g"
				// above, and any other name is sent as reported.
				String _strSubTypeName = info.getSubtypeName();
				if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
						|| _strSubTypeName.equalsIgnoreCase("WCDMA")
						|| _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
					network = "3G";
				} else {
					network = _strSubTypeName;
				}
			}
			if (network.equals("") || network == null) {
				network = "default";
			}
		}
		return network;
	}

	private DBHelper.SDK_ACCOUNT getFirstAccountData(Context mContext) {
		DBHelper.SDK_ACCOUNT accts;
		ArrayList<DBHelper.SDK_ACCOUNT> accts_array = DBHelper.getInstance(mContext)
				.getAllValidAccounts();

		// Returns the first element of the valid-account list, or null when the list is empty.
		if (accts_array.size() > 0) {
			accts = accts_array.get(0);
			return accts;
		}
		return null;
	}

	public String getUserName() {
		return plat_user_name;
	}
}
