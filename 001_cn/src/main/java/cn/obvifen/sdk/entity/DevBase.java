/*
 * Gathers device, SIM, network and app details once, at construction, and turns them into a JSON
 * object with one-letter keys. The constructor reads the telephony, package, network and Wi-Fi
 * services and turns missing text into empty strings; buildJson copies the fields out. parseJson
 * does nothing, so data flows only from the device into JSON. The nested DevEnv class supplies a
 * fixed bit mask.
 */
package cn.obvifen.sdk.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.obvifen.sdk.common.utils.DevUtil;
import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.common.utils.NetworkImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备基础信息
 */
public class DevBase implements JsonParseInterface{
	private final String _DevBase_Json_Name = "DevBase";
	/**
	 * Keys used by buildJson; the letters m and r are not among them.
	 */
	private final String _firstImsi = "a";
	private final String _imei = "b";
	private final String _gameVerName = "c";
	private final String _gameVer = "d";
	
	private final String _networkInfo = "e";
	private final String _projectId = "f";
	private final String _packageName = "g";
	private final String _sdkVersion = "h";
	private final String _deviceParams = "i";
	private final String _currentImsi = "j";
	private final String _iccId = "k";
	private final String _mac = "l";
	
	private final String _phoneMod = "n";
	private final String _os = "o";
	private final String _devEnv = "p";//设备环境
	private final String _gameName = "q";
	
	private final String _hasPhoneRadio = "s";
	
	
	private String firstImsi;
	private String imei;
	private String gameVerName;
	private int gameVerCode;
	private String networkInfo;
	private String projectId;
	private String packageName;
	private int sdkVersion;
	private String deviceParams;
	private String gameName;
	private String currentImsi;
	private String iccId;
	private String mac;
	
	private String phoneMod;//手机型号
	private String os;//手机系统版本号
	private int devEnv;	//设备环境参数
	/**
	 * MIN_VALUE only until the constructor sets it to 0 or 1.
	 */
	private int hasPhoneRadio = Integer.MIN_VALUE;//手机是否有GSM 或者 CDMA
	
	public DevBase(Context ctx){
		// Reading these identifiers needs the phone-state permission; without it Android throws
		// SecurityException, which is not caught here.
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		currentImsi = tm.getSubscriberId();
		if(currentImsi == null || currentImsi.equals(""))
		{
			currentImsi = "";
		}
		imei = tm.getDeviceId();
		if (imei == null || imei.equals("")) {
			imei = "";
		}
		
		// Read through DevUtil rather than TelephonyManager, so it can differ from currentImsi.
		firstImsi = DevUtil.getIMSI(ctx);
		if(firstImsi == null || firstImsi.equals("")){
			firstImsi="";
		}
		
		iccId = tm.getSimSerialNumber();
		if (iccId == null || iccId.equals("")) {
			iccId = "";
		}
		packageName = ctx.getPackageName();
		if(packageName == null || packageName.equals("")){
			packageName="";
		}
		sdkVersion = SdkBaseInfo.sdkVersion;
		PackageManager pm = ctx.getPackageManager();
		// If the package is not found, the version becomes empty and 0, and the name becomes
		// empty.
		try {
			PackageInfo info = pm.getPackageInfo(
					ctx.getPackageName(), 0);
			gameVerName = info.versionName;
			gameVerCode = info.versionCode;
			ApplicationInfo applicationInfo;
			applicationInfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
			gameName = (String) pm.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			// 一般情况不会找不到
			gameVerName = "";
			gameVerCode = 0;
			gameName= "";
		}
		
		// Also covers a found package whose versionName is null.
		if(gameVerName == null || "".equals(gameVerName)) gameVerName = "";
		
		// A null type name becomes "unknown"; on Wi-Fi a type name T becomes "wifi_T".
		networkInfo = NetworkImpl.getNetworkTypeName(ctx);
		if (networkInfo == null) {
			networkInfo = "unknown";
		} else if (NetworkImpl.isWifiNetWork(ctx)) {
			networkInfo = "wifi_" + networkInfo;
		}
		// trim is called directly on the result, so DevUtil.getProjectId must not return null.
		projectId = DevUtil.getProjectId(ctx).trim();
		
		phoneMod = Build.MODEL;
		if(phoneMod == null || "".equals(phoneMod)) phoneMod ="";
		
		// For example, release 4.4 gives "Android_4.4".
		os = "Android_" + Build.VERSION.RELEASE;
		
		WifiManager wifiMgr = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo winfo = wifiMgr.getConnectionInfo();
		
		mac = winfo.getMacAddress();
		if(mac == null || "".equals(mac)) mac = "";
		
		// Both values were already normalised, so only emptiness matters here. The hash is taken
		// of mac followed by imei; for example, mac "M" and imei "I" are hashed as "MI". If either
		// is empty, the result is an empty string.
		if (!(mac == null || "".equals(mac)) &&
				(!(imei == null || "".equals(imei)))) {
			deviceParams = Md5.md5Digest(mac + imei);
		} else {
			deviceParams = "";
		}
		
		// Recomputed from DevEnv's public statics on each construction.
		devEnv = DevEnv.getDevEnv();
		
		TelephonyManager telephony = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// PHONE_TYPE_NONE (no voice radio) gives 0; any other phone type gives 1.
		int type = telephony.getPhoneType();
		if(type == TelephonyManager.PHONE_TYPE_NONE)
		{
			hasPhoneRadio = 0;
		}else
		{
			hasPhoneRadio = 1;
		}
	}

	@Override
	public String toString() {
		return "DevBase [imsi=" + firstImsi + ", imei=" + imei + ", gameVerName="
				+ gameVerName + ", gameVerCode=" + gameVerCode + ", networkInfo="
				+ networkInfo + ", projectId=" + projectId + ", packageName="
				+ packageName + ",gameName" + gameName
				+ ", sdkVersion=" + sdkVersion + ", deviceParams="
				+ deviceParams + ", currentImsi=" + currentImsi + ", iccId="
				+ iccId + ", mac=" + mac 
				+ ", phoneMod=" + phoneMod + ", os=" + os +",devEnv="+devEnv
				+",hasPhoneRadio="+hasPhoneRadio+"]";
	}


	@Override
	public JSONObject buildJson() {
		JSONObject object = null;
		try{
			object =new JSONObject();
		
			object.put(_firstImsi, firstImsi);
			object.put(_imei, imei);
			object.put(_gameVerName, gameVerName);
			object.put(_gameVer, gameVerCode);
			object.put(_networkInfo, networkInfo);
			object.put(_projectId, projectId);
			object.put(_packageName, packageName);
			object.put(_sdkVersion, sdkVersion);
			object.put(_deviceParams, deviceParams);
			object.put(_currentImsi, currentImsi);
			object.put(_iccId, iccId);
			object.put(_mac, mac);
		
			object.put(_phoneMod, phoneMod);
			object.put(_os, os);
			object.put(_devEnv, devEnv);
			object.put(_gameName, gameName);
			object.put(_hasPhoneRadio, hasPhoneRadio);
		}catch(JSONException e){
			e.printStackTrace();
			object = null;
		}
		
		return object;
	}
	
	/**
	 * 设备环境标志位
	 */
	public static class DevEnv
	{
		/**
		 * Flags ORed by getDevEnv. Six constants are 0 (ORI, LOGO and four payment flags) and add
		 * no bit.
		 */
		public static int ORI = 0;
		public static int LOGO_BAR = 0x1;
		public static int LOGO = 0;
		public static int LOGIN_MODEL = 0x4;
		public static int SMS_PAY = 0x8;
		public static int ALI_PAY = 0x10;
		public static int TENCENT_PAY = 0x20;
		public static int UNION_PAY = 0x40;
		public static int CARD_PAY = 0x80;
		public static int YJ_PAY = 0x100;
		public static int WEIXIN_PAY = 0x200;
		public static int CM_MM_PAY = 0x00;
		public static int UNICOM_WO_PAY = 0x00;
		public static int TY_PAY = 0x00;
		public static int AYX_PAY = 0x00;
		public static int QQ_LOGIN = 0x4000;
		public static int SINA_LOGIN = 0x8000;
		
		
		/**
		 * LOGO_BAR is not in the OR, so bit 0x1 stays clear. With the initial values the result is
		 * 0x4 | 0x8 | … | 0x200 | 0x4000 | 0x8000 = 0xC3FC.
		 */
		public static int getDevEnv()
		{
			return ORI|LOGO| 
					LOGIN_MODEL|SMS_PAY|ALI_PAY|
					TENCENT_PAY|UNION_PAY|CARD_PAY|YJ_PAY|WEIXIN_PAY|CM_MM_PAY
					|UNICOM_WO_PAY|TY_PAY|AYX_PAY|QQ_LOGIN|SINA_LOGIN;
		}
	}
	
	/**
	 * Left empty; nothing is read from JSON.
	 */
	@Override
	public void parseJson(JSONObject json){
		
		return;
	}
	

	@Override
	public String getShortName() {
		return _DevBase_Json_Name;
	}
	

}
