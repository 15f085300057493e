/*
 * Builds the string maps sent as request parameters for login, registration, password change,
 * email binding, payment, statistics, log upload and account-switch calls, and gathers the device
 * details that many of them carry. init stores the game, channel and key values in static fields.
 * setAcctsInfo, clear and several builders read or overwrite the static user name, id and
 * password, so every caller of getInstance shares one state and init has to run before any
 * builder. Most builders end the same way: with no login_key they return null, and otherwise they
 * add a ticket from Md5.buildSign over the map built so far. Some then add device identifiers
 * after signing. Device values that cannot be read are reported as the text default.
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
	/**
	 * Created lazily by getInstance. Every other field is static, so all state here is shared
	 * however the class is reached.
	 */
	private static ObvifenBaseInfo instance;
	private static String plat_user_name;//用户名
	private static String user_id;//用户id
	private static String password;
	private static String channel_id;//渠道编码
	private static String game_id;//游戏编码
	private static String local_ticket;//密钥
	private static String game_name;
	private static String action;//功能方法
	/**
	 * Signing key for every builder that adds a ticket. When it is null or empty those builders
	 * return null instead of a map. init replaces it.
	 */
	public static String login_key="YOUR_LOGIN_KEY";//登录参数
	private static String app_id;//appid
	public static boolean isObvifenLogin = true;//判断是否SDK中的登录方式
	public static boolean isObvifenCharge = false;//判断是否SDK中的支付
	private ObvifenBaseInfo (){
		
	}
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static ObvifenBaseInfo getInstance(){
		if(instance == null)
		{
			instance = new ObvifenBaseInfo();
		}
		return instance;
	}
	/*
	 * 初始化渠道编号和游戏编号
	 * @param channelid 渠道商编码
	 * @param gameid 游戏编码
	 */
	public void init(Context ctx,String gameid,String channelid,String loginkey,String appid,String gamename,String ticket)
	{
		// The key is also saved to the qdz_sdk preferences. commit writes synchronously, so it is
		// on disk before the static fields below are set.
		SharedPreferences sp = ctx.getSharedPreferences("qdz_sdk",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("login_key", loginkey);
		editor.commit();
		login_key = loginkey;
		game_id = gameid;
		channel_id = channelid;
		local_ticket = ticket;
		game_name = gamename;
		app_id = appid;
		
	}
	/**
	 * Resets only the name, password and id, to empty text rather than null. Builders that test
	 * plat_user_name for emptiness then take their fallback path; for example,
	 * buildCommonPayParams picks the first stored account.
	 */
	public void clear(){
		plat_user_name = "";
		password = "";
		user_id = "";
	}
	/*
	 * 额外信息组包-登录和注册接口
	 * @param ac 动作字段 register-注册,login-登录,speed_register-快速注册
	 */
	public  Map<String, String> buildParams(Context mContext,String username,String passwd,String ac)
	{
		Map<String, String> reg = null;
		// For a non-null ac, this proceeds when ac, username and passwd are all non-empty, or when
		// ac is speed_register. Any other case leaves reg null.
		if(!((null==ac || ("".equals(ac)) ||(null == username)||("".equals(username))||(null == passwd)||("".equals(passwd))) && (!ac.equals("speed_register"))))
		{
			action = ac;
			plat_user_name = username;
			// The shared password field holds the MD5 digest of passwd, not the plain text, and
			// that digest is the value sent.
			password = Md5.md5Digest(passwd);
			reg = new HashMap<String, String>();
			reg.put("ac", ac);
			// A speed_register request carries no user name or password.
			if(!ac.equals("speed_register"))
			{
				reg.put("plat_user_name", plat_user_name);
				reg.put("password", password);
			}
			reg.put("game_id", game_id);
			reg.put("channel_id", channel_id);
			
			//根据不同action的动作添加"reg_mac"("register","speed_register")或"mac"("login")
			if(ac.equals("register"))
			{
				// register, speed_register and any other action not ending in login send the
				// address as reg_mac. Actions ending in login send it as mac, so the key name
				// depends on the exact ac string.
				reg.put("reg_mac", getLocalMacAddress(mContext));
			}
			else if (ac.endsWith("login")) {
				reg.put("mac", getLocalMacAddress(mContext));
			}
			else if (ac.equals("speed_register")) {
				reg.put("reg_mac", getLocalMacAddress(mContext));
			}
			else {
				reg.put("reg_mac", getLocalMacAddress(mContext));
			}
			reg.put("device_type", getDevType());
			reg.put("system_version", getSystemVersion());
			reg.put("network_type", getNetworkType(mContext));
			reg.put("sdk_version", getSdkVersion(mContext));
			
			// Without a key the whole map is discarded and the caller gets null, even though every
			// field was filled in.
			if(login_key == null || "".equals(login_key))
			{
				reg = null;
			}
			else
			{
				// The sign is computed over the map as it stands at this point. The imei,
				// serialnumber and client_uid entries are added afterward and are not part of the
				// map passed to buildSign, so moving those puts above this call changes the
				// ticket.
				String keysign = Md5.buildSign(reg, login_key);
				reg.put("ticket", keysign);//密钥
				reg.put("imei",getIMEI(mContext));//imei号码
				reg.put("serialnumber", getSerialNumber());//序列号
				reg.put("client_uid",getDeviceId(mContext));//uid号码
			}
		}
		return reg;
	}
	/**
	 * Unlike the other request builders, this one has no ac entry, is never signed and never
	 * returns null. The IMEI travels under the key device.
	 */
	public  Map<String, String> buildAdsActivateParams(Context context){
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("game_id", game_id);
		reg.put("channel_id", channel_id);
		reg.put("reg_mac", getLocalMacAddress(context));
		reg.put("device_type", getDevType());
		reg.put("system_version", getSystemVersion());
		reg.put("network_type", getNetworkType(context));
		reg.put("sdk_version", getSdkVersion(context));
		reg.put("device", getIMEI(context));
		reg.put("serialnumber", getSerialNumber());//序列号
		reg.put("client_uid",getDeviceId(context));//uid号
		return reg;
	}
	/**
	 * 拼接切换用户的参数
	 */
	 public  Map<String, String> buildChannelSwitchParams(Context mContext,String user_id)
	 {
		 // user_id here is the parameter, which shadows the static field. Null or empty becomes
		 // default, so uid is always sent.
		 Map<String, String> payParam = new HashMap<String,String>();
		 if(null == user_id || user_id.equals(""))
		 {
			 user_id = "default";
		 }
		 
		   payParam.put("ac", "getStatus");
		   payParam.put("game_id", game_id);//游戏id
		   if(null != user_id && !user_id.equals(""))
		   {
			   payParam.put("uid",user_id);
		   }
		   payParam.put("channel_id", channel_id);//渠道id
		   payParam.put("mac", getLocalMacAddress(mContext));
		   payParam.put("device_type", getDevType());
		   payParam.put("system_version", getSystemVersion());
		   payParam.put("network_type", getNetworkType(mContext));
		   payParam.put("sdk_version", getSdkVersion(mContext));
		   
			try {   
				PackageManager packageManager = mContext.getPackageManager();  
				PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0); 
				// versionCode is sent as text; for example, 12 becomes "12". If the lookup throws,
				// app_ver is left out and the map is still signed.
				String app_ver = String.valueOf(packageInfo.versionCode);
				payParam.put("app_ver",app_ver);
			} catch (Exception e) {   
				e.printStackTrace();   
			} 
		   
		   // Same null-key rule as buildParams. The device identifiers below are added after
		   // signing.
		   if(login_key == null || "".equals(login_key))
			{
				payParam = null;
			}
			else
			{
				String keysign = Md5.buildSign(payParam, login_key);
				payParam.put("ticket", keysign);//密钥
				payParam.put("imei",getIMEI(mContext));//imei号码
				payParam.put("serialnumber", getSerialNumber());//序列号
				payParam.put("client_uid",getDeviceId(mContext));//uid号码
			}
			return payParam;
	 }
	 /**
     * ac=send_sdk_log
     * 上传SDK日志
     * @return Map<String,String>
     */
    public  Map<String, String> buildUploadLogParams(Context mContext,String interface_msg,String interface_retmsg,String interface_type)
	 {
		 Map<String, String> Params = new HashMap<String,String>();
		 // This is the static user_id, so an empty id is replaced by default for the rest of the
		 // process, not just for this call.
		 if(null == user_id || user_id.equals(""))
		 {
			 user_id = "default";
		 }
		 
		   Params.put("ac", "send_sdk_log");
		   Params.put("game_id", game_id);//游戏id
		   if(null != user_id && !user_id.equals(""))
		   {
			   Params.put("uid",user_id);
		   }
		   Params.put("channel_id", channel_id);//渠道id
		   Params.put("mac", getLocalMacAddress(mContext));
		   Params.put("device_type", getDevType());
		   Params.put("system_version", getSystemVersion());
		   Params.put("network_type", getNetworkType(mContext));
		   Params.put("sdk_version", getSdkVersion(mContext));
		   Params.put("interface_msg", interface_msg);
		   Params.put("interface_retmsg", interface_retmsg);
		   Params.put("interface_type", interface_type);
		   // Constant sdk_type label that distinguishes these log reports.
		   Params.put("sdk_type", "qdazzlesdk");
		   try {   
			PackageManager packageManager = mContext.getPackageManager();  
			PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0); 
			// This builder sends versionName as app_ver, while buildChannelSwitchParams sends
			// versionCode.
			String app_ver = packageInfo.versionName;
			Params.put("app_ver", app_ver);
		   } catch (Exception e) {   
			e.printStackTrace();   
		   } 
		   
		   if(login_key == null || "".equals(login_key))
			{
				Params = null;
			}
			else
			{
				// Signed over every entry above, including the three interface texts. The
				// identifiers that follow are unsigned.
				String keysign = Md5.buildSign(Params, login_key);
				Params.put("ticket", keysign);//密钥
				Params.put("imei",getIMEI(mContext));//imei号码
				Params.put("serialnumber", getSerialNumber());//序列号
				Params.put("client_uid",getDeviceId(mContext));//uid号码
			}
			return Params;
	 }
	/*
	 * 修改密码额外信息组包
	 * @param username new_pwd old_pwd ac
	 * @param ac 动作字段 modify_pwd-修改密码
	 */
	public Map<String, String> buildModifyPwdParams(String username,String old_pwd,String new_pwd,String ac)
	{
		Map<String, String> reg = null;
		// Only ac is checked. username and both passwords go in as given, and both passwords are
		// hashed with Md5.md5Digest.
		if(!(null==ac || ("".equals(ac))))
		{
			action = ac;
			reg = new HashMap<String,String>();
			reg.put("ac", ac);
			// The shared password field becomes the digest of the new password as soon as the map
			// is built, before any request is made.
			password = Md5.md5Digest(new_pwd);		
			reg.put("username", username);
			reg.put("game_id", game_id);
			reg.put("old_pwd", Md5.md5Digest(old_pwd));
			reg.put("new_pwd", password);
			// The request is discarded when there is no login key, but the password field has
			// already been overwritten.
			if(login_key == null || "".equals(login_key))
			{
				reg = null;
			}
			else
			{
				String keysign =  Md5.buildSign(reg, login_key);
				reg.put("ticket", keysign);
			}
		}
		return reg;
	}

	/*
	 * 绑定邮箱组包
	 * @param username pwd ac email
	 * @param ac 动作字段 bind_email-绑定邮箱
	 */
	public Map<String, String> buildBindEmailParams(String username,String pwd,String email,String ac)
	{
		Map<String, String> reg = null;
		if(!(null==ac || ("".equals(ac))))
		{
			action = ac;
			reg = new HashMap<String, String>();
			reg.put("ac", ac);
			// As with the password change, the shared password field is replaced by the digest of
			// pwd.
			password = Md5.md5Digest(pwd);	
			reg.put("username", username);
			reg.put("game_id", game_id);
			reg.put("password", password);
			reg.put("email", email);
			if(login_key == null || "".equals(login_key))
			{
				reg = null;
			}
			else
			{
				String keysign = Md5.buildSign(reg, login_key);
				reg.put("ticket", keysign);
			}
		}
		return reg;
	}
	/*
	 * 上报角色统计信息
	 * @param mContext
	 */
	public Map<String,String> buildRoleStatisParams(Context mContext)
	{
		// Never signed and never null. It relies on plat_user_name having been set earlier, by
		// buildParams, setAcctsInfo or buildCommonPayParams, because the user id comes from the
		// stored account with that name.
		Map<String, String> RoleParams = new HashMap<String,String>();
		RoleParams.put("game_id", game_id);
			RoleParams.put("channel_id", channel_id);
		RoleParams.put("userName",plat_user_name);
		RoleParams.put("userId",DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
		return RoleParams;
	}
	/**
	 * 角色基本信息
	 */
	public  Map<String, String> buildRoleBasicMessage(Context mContext) {
		// The keys are capitalised differently from the request builders, and channel_id travels
		// as DitchId. The same DBHelper lookup by plat_user_name supplies UserId.
		Map<String, String> RoleMessage = new HashMap<String,String>();
		RoleMessage.put("SystemVersion", getSystemVersion());
		RoleMessage.put("SdkVersion", getSdkVersion(mContext));
		RoleMessage.put("GameId", game_id);
		RoleMessage.put("DitchId", channel_id);
		RoleMessage.put("UserName", plat_user_name);
		RoleMessage.put("MobileModel",getDevType());
		RoleMessage.put("UserId", DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
		return RoleMessage;
	}
	/*
	 * 订单信息组包-通用金额方式支付调用
	 * @param money 订单金额
	 * @param item_desc 商品描述
	 * @param action 支付方式参数
	 */
	public  Map<String, String> buildCommonPayParams(int money,String item_desc,String ext,String action,Context mContext)
	{
		Map<String, String> params = null;
		// Returns before touching any state when no payment action is given.
		if (null==action || ("".equals(action)))
		{
			return null;
		}
		// Read even when a current user name exists, because the fallback branch below needs it.
		DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);
		params = new HashMap<String,String>();
		params.put("ac", action);
		if(null != plat_user_name && !plat_user_name.equals(""))
		{
			params.put("plat_user_name",plat_user_name);
			params.put("uid",DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
		}
		else
		{
			// With no current user and no stored account, no order can be built.
			if (null == accts) {
				return null; 
			}
			// Adopts the first stored account as the current user, so later builders see this name
			// without another lookup.
			plat_user_name = accts.user_name;
			params.put("plat_user_name", plat_user_name);
			params.put("uid", accts.user_id);
		}
		params.put("game_id", game_id);
		params.put("channel_id", channel_id);
		// The amount is multiplied by 100 and sent as text; for example, money 6 becomes "600".
		params.put("money",String.valueOf(money*100));
		params.put("mac", getLocalMacAddress(mContext));
		params.put("item_desc", item_desc);
		params.put("ext", ext);
		if(login_key == null || "".equals(login_key))
		{
			params = null;
		}
		else
		{
			// The ticket covers every entry above, including item_desc and ext.
			String keysign = Md5.buildSign(params, login_key);
			params.put("ticket", keysign);//密钥
		}
		return params;
	}
	/*
	 * 调用统计信息接口
	 * @param process 状态步骤
	 * @param status 状态
	 */
	public  Map<String, String> buildStatisticsParams(Context mContext,String process,String status,String remark)
	{
		// Same fallback as buildCommonPayParams, except this one does not store the fallback name
		// and sends empty name and uid when no account exists.
		DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);
		Map<String, String> params = new HashMap<String,String>();
		params.put("ac", "statistics");
		if(null != plat_user_name && !plat_user_name.equals(""))
		{
			params.put("plat_user_name",plat_user_name);
			params.put("uid",DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
		}
		else
		{
			if (null == accts) 
			{
				params.put("plat_user_name", "");
				params.put("uid", "");
			}
			else
			{
				params.put("plat_user_name", accts.user_name);
				params.put("uid", accts.user_id);
			}
		}
		
		
		params.put("game_id", game_id);
		params.put("channel_id", channel_id);
		params.put("process",process);
		params.put("status",status);
		params.put("mac", getLocalMacAddress(mContext));
		params.put("device_type", getDevType());
		params.put("system_version", getSystemVersion());
		params.put("network_type", getNetworkType(mContext));
		params.put("sdk_version", getSdkVersion(mContext));
		if(login_key == null || login_key.equals(""))
		{
			params = null;
		}
		else
		{
			String keysign = Md5.buildSign(params, login_key);
			params.put("ticket", keysign);//密钥
			params.put("imei",getIMEI(mContext));//imei号码
			params.put("serialnumber", getSerialNumber());//序列号
			params.put("client_uid",getDeviceId(mContext));//uid号码
			// remark is added after signing, so it is not part of the map passed to buildSign.
			params.put("remark",remark);//remark号码
		}
		return params;
	}
	/*
	 * 充值卡支付信息组包-支付调用 action=szf_charge
	 * @param cardNum 充值卡序列号
	 * @param cardCode 充值卡密码
	 * @param cardMoney 充值卡金额
	 * @param cardType 充值卡类型
	 */
	public  Map<String, String> buildCardPayParams(Context mContext,String cardNum,String cardCode,String cardMoney,String cardType,int money,String item_desc,String ext)
	{
		// Has no fallback to stored accounts. plat_user_name must already be set, since it is used
		// directly and for the DBHelper lookup.
		Map<String, String> payParam = new HashMap<String,String>();
		payParam.put("ac", "szf_charge");
		payParam.put("plat_user_name",plat_user_name);
		payParam.put("uid",DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
		payParam.put("game_id", game_id);
		payParam.put("channel_id", channel_id);
		// Same times-100 rule as the common pay builder. cardMoney is passed through unchanged.
		payParam.put("money",String.valueOf(money*100));
		payParam.put("mac", getLocalMacAddress(mContext));
		payParam.put("item_desc", item_desc);
		payParam.put("ext", ext);
		payParam.put("cardMoney",cardMoney);
		payParam.put("sn", cardNum);//充值卡号
		payParam.put("card_pwd", cardCode);//充值卡密码
		payParam.put("card_type", cardType);//充值卡类型
		if(login_key == null || "".equals(login_key))
		{
			payParam = null;
		}
		else
		{
			String keysign = Md5.buildSign(payParam, login_key);
			payParam.put("ticket", keysign);
		}
		return payParam;
	}
	/**
	 * Stores passwd exactly as given, whereas buildParams stores an MD5 digest, so the caller
	 * decides which form the field holds.
	 */
	public static void setAcctsInfo(String username,String userid,String passwd){
		plat_user_name = username;
		user_id =userid;
		password = passwd;
	}
	/**
	 * Prefers the Wi-Fi connection's address. When that is null or empty it falls back to the
	 * first network interface with a hardware address, and to default when that also yields
	 * nothing.
	 */
	private String getLocalMacAddress(Context mContext) {
		String Mac = "default";
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info.getMacAddress() == null || info.getMacAddress().equals(""))
		{
			if(getMACAddress() == null || getMACAddress().equals(""))
			{
				Mac = "default";
			}
			else
			{
				Mac = getMACAddress();
			}
		}
		else
		{
			Mac = info.getMacAddress();
		}
		
		return Mac;		
	}
	/**
	 * Returns the first interface whose hardware address is non-empty. Any exception is swallowed,
	 * and the result is then default.
	 */
	public static String getMACAddress() { 
		String macaddress ="default";
		try {  
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface  
					.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				byte[] mac = intf.getHardwareAddress(); 
				if(mac  == null || mac.length == 0)
					continue;
				// Each byte is written as two upper-case hex digits followed by a colon, and the
				// trailing colon is removed; for example, bytes 0x0A, 0xFF give 0A:FF.
				StringBuilder buf = new StringBuilder();    
				for (int idx = 0; idx < mac.length; idx++)    
					buf.append(String.format("%02X:", mac[idx]));    
				if (buf.length() >= 0)        
					buf.deleteCharAt(buf.length() - 1);  
				macaddress = buf.toString();    
				Log.e("getMACAddress",macaddress);
				if(!macaddress.equals("")) {
					return macaddress;
				}
			} } catch (Exception e) {        
			}
		return macaddress;
	}

	private String getSystemVersion() {
		if(null == Build.VERSION.RELEASE || Build.VERSION.RELEASE.equals(""))
		{
			return "default";
		}
		else
		{
			return Build.VERSION.RELEASE;
		}
	}
	private String getDevType() {
		if(null == Build.MODEL || Build.MODEL.equals(""))
		{
			return "default";
		}
		else
		{
			return Build.MODEL;
		}
		
	}
	private String getSerialNumber() {
        String serialnumber = null;
        try {
            // Reads the ro.serialno system property by reflection. A missing property gives
            // unknown, and a failed reflective call leaves null, which becomes default.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serialnumber = (String)get.invoke(c, "ro.serialno", "unknown");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if(null == serialnumber)
        	serialnumber = "default";
        return serialnumber;
    }
	private String getIMEI(Context mContext) {
		// 取出IMEI
		TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Null or empty is reported as default so the map never holds a null IMEI.
		String IMEI = telephonyManager.getDeviceId();
		if(null == IMEI || IMEI.equals(""))
		{
			IMEI = "default";
		}
		return IMEI;
	}
	private String getSdkVersion(Context mContext) {
		// The value returned is always the sdkString constant. The package lookup below does not
		// affect it.
		final String sdkString = "1.0.0.4";
		PackageManager pm = mContext.getPackageManager();
		String versionName;
		try 
		{
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionName = info.versionName;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return sdkString;
	}
	
    public String getDeviceId(Context mContext) {
    	String DeviceId = "default";
    	TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // String concatenation turns a null from any of these three calls into the text null, so
        // hashCode never meets a null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The high half of the UUID comes from the Android ID hash, and the low half combines the
        // device id hash shifted into the upper 32 bits with the SIM serial hash. The same three
        // inputs always give the same id.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        if(null != deviceUuid.toString() && !deviceUuid.toString().equals(""))
        {
        	DeviceId = deviceUuid.toString();
        }
        return DeviceId; 
    }
	
	private String getNetworkType(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		String network = "default";
		// No active network gives default. Network types other than Wi-Fi and mobile keep default
		// as well.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) 
			network = "default";
		else if (info.getType() == ConnectivityManager.TYPE_WIFI)
			network = "wifi";
		else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
	    {
			// Mobile subtypes are grouped by TelephonyManager constant into 2g, 3g and 4g, and LTE
			// is the only 4g case.
			int subType = info.getSubtype();
			if (subType == TelephonyManager.NETWORK_TYPE_GPRS//1
					|| subType == TelephonyManager.NETWORK_TYPE_IDEN//11
					|| subType == TelephonyManager.NETWORK_TYPE_EDGE//2
					|| subType == TelephonyManager.NETWORK_TYPE_CDMA//4
					|| subType == TelephonyManager.NETWORK_TYPE_1xRTT)//7
				network = "2g";
			else if (subType == TelephonyManager.NETWORK_TYPE_HSPA//10
					|| subType == TelephonyManager.NETWORK_TYPE_HSDPA//8
					|| subType == TelephonyManager.NETWORK_TYPE_UMTS//3
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0//5
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_A//6
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_B//12
					|| subType == TelephonyManager.NETWORK_TYPE_HSUPA//9
					|| subType == TelephonyManager.NETWORK_TYPE_HSPAP//15
					|| subType == TelephonyManager.NETWORK_TYPE_EHRPD)//14
				network = "3g";
			else if (subType == TelephonyManager.NETWORK_TYPE_LTE) 
				network = "4g";
			else
			{
				// Unknown subtypes are matched by name. TD-SCDMA, WCDMA and CDMA2000 give
				// upper-case 3G, and any other name is returned as reported.
				String _strSubTypeName = info.getSubtypeName();
                if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                        || _strSubTypeName.equalsIgnoreCase("WCDMA")
                        || _strSubTypeName.equalsIgnoreCase("CDMA2000"))
                    network = "3G";
                else
				    network = _strSubTypeName;
				if(network.equals("") || null == network)
					network = "default";
			}
		}
		return network;
	}
	private DBHelper.SDK_ACCOUNT getFirstAccountData(Context mContext)
	{
		// Returns the first entry of getAllValidAccounts, or null when the list is empty. The
		// order is whatever DBHelper returns.
		ArrayList<DBHelper.SDK_ACCOUNT> accts_array = DBHelper.getInstance(mContext).getAllValidAccounts();
		if(accts_array.size()>0)
			return accts_array.get(0);
		else
			return null;
	}
	public String getUserName()
	{
		// Returns the shared name, which may be null before any login or empty after clear.
		return plat_user_name;
	}
}
