/*
 * Sends app events (install, startup, login, register, startpay, payment) to a tracking server as
 * URL-encoded JSON in a GET query. initReport must run first: it stores the key and sends install
 * or startup, depending on a persisted "isFirst" flag. Every report goes through postSDKData. On
 * Android M and above it checks READ_PHONE_STATE, and without it parks the event in pendingWhat
 * and requests the permission. The host activity must pass the result to
 * onRequestPermissionsResult. Responses reach dealResult, which retries failed install and payment
 * reports, clears the first-run flag and toggles hasStartPay.
 */
package com.alteto.reportsdk.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.alteto.reportsdk.utils.CommonUtil;
import com.alteto.reportsdk.utils.HttpUtils;
import com.alteto.reportsdk.utils.LogUtils;
import com.alteto.reportsdk.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HodoTrack {

	// 上报的行为类型
	public static final String INSTALL = "install";
	public static final String STARTUP = "startup";
	public static final String LOGIN = "login";
	public static final String REGISTER = "register";
	public static final String PAYMENT = "payment";
	public static final String STARTPAY = "startpay";

	/**
	 * Counts resends after the first send, so a report that keeps failing is sent four times in
	 * all.
	 */
	private static final int MAX_RESEND = 3;// 连续重新上报的最多次数

	private static String appKey;
	private static String packageId;// 多渠道打包用到的参数
	/**
	 * Holds only the latest event blocked on the permission; a second blocked event overwrites the
	 * first.
	 */
	private static String pendingWhat;// 等待权限而未上报的行为
	/**
	 * Shared by install and payment retries; any response that does not trigger a resend resets it
	 * to 0.
	 */
	private static int resendCount;
	/**
	 * 1.初始化并上报安装或启动
	 */
	public static void initReport(Activity activity,String app_key,String package_id) {
		appKey = app_key;
		packageId = package_id;
		isFirst(activity);// 启动数据总方法
	}


	/**
	 * Leaves packageId as it was, so it stays null unless the three-argument overload set it since
	 * the last exitSDK.
	 */
	public static void initReport(Activity activity,String app_key) {
		appKey = app_key;
		isFirst(activity);// 启动数据总方法
	}

	public static void loginReport(Activity activity) {// 2.登录
		postSDKData(LOGIN, activity);// 发送登录数据
	}

	public static void resgisterReport(Activity activity) {// 3.注册
		postSDKData(REGISTER, activity);// 发送注册数据
	}

	/**
	 * Kept static because getAllData builds the JSON later, after a permission round-trip or on a
	 * retry, from whatever values are current then.
	 */
	private static String mAmount;
	private static String mOrderNum;
	private static String mGameUserId;
	/**
	 * Set when the server accepts a startpay and cleared when it accepts a payment; requestData
	 * drops payment reports while it is false.
	 */
	private static boolean hasStartPay;

	public static void startpayReport(Activity activity, String amount, String orderNum, String game_user_id) {
		mAmount = amount;
		mOrderNum = orderNum;
		mGameUserId = game_user_id;

		postSDKData(STARTPAY, activity);

	}

	/**
	 * 4.支付
	 * @return 是否已成功上报过startpay
	 */
	public static boolean paymentReport(Activity activity, String amount,String orderNum, String game_user_id) {

		mAmount = amount;
		mOrderNum = orderNum;
		mGameUserId = game_user_id;

		postSDKData(PAYMENT, activity);// 发送支付数据
		// The reply to this payment arrives asynchronously, so the returned flag does not reflect
		// it yet.
		return hasStartPay;
	}

	/**
	 * 发送自定义的SDK数据,把外部的数据的参数进行简单处理,封装成统一的JSON对象
	 */
	private static void postSDKData(String what, Activity activity) {

		if(appKey == null || appKey.equals("")){
			throw new IllegalArgumentException("appKey不能为空");
		}

		final JSONObject jsonData;// 最终需要发送的Json格式的数据
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 检测有没有权限
			int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

			// Nothing is sent now; the event waits in pendingWhat until onRequestPermissionsResult
			// posts it again.
			if(result != PackageManager.PERMISSION_GRANTED){
				pendingWhat = what;
				ActivityCompat.requestPermissions(activity,
						new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
				return;
			}else{
				jsonData = getAllData(activity,what);
			}
		}else{
			jsonData = getAllData(activity,what);
		}
		requestData(activity,jsonData);
	}

	private static void requestData(final Activity activity,JSONObject jsonData) {
		String params = jsonData.toString();
		try {
			params = URLEncoder.encode(params, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://api.report.example/track/hdtrack.php?params=" + params; // 提交过去的数据
		// Read back from the JSON so the callback knows which event it handles; it is empty if the
		// key is missing.
		final String what = getWhat(jsonData);// 获取当前是哪种行为

		// After a successful payment clears the flag, a repeat payment without a new successful
		// startpay is only logged.
		if(what.equals(PAYMENT) && !hasStartPay){
			LogUtils.logInfo(HodoTrack.class,"已经上报过支付了！");
		}else{
			LogUtils.logInfo(HodoTrack.class,"当前的行为："+what);
			// Logs the URL only up to '?', which keeps the encoded device data out of the log.
			LogUtils.logInfo(HodoTrack.class,"拼接的URL："+url.substring(0, url.indexOf('?')));
			HttpUtils.requestJson(activity, url, null, new HttpUtils.Callback<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					LogUtils.logInfo(HodoTrack.class, "请求返回的数据：" + response);
					dealResult(activity, what, response);
				}
			});
		}
	}

	/**
	 * 根据返回的结果决定是否重新上报，并更新支付状态
	 */
	private static void dealResult(Activity activity, String what, JSONObject response) {
		try {
			String code = response.getString("code");
			// 请求不成功则重新上报，连续重报不超过MAX_RESEND次
			boolean resend = !code.equals("1") && (what.equals(INSTALL) || what.equals(PAYMENT)) && resendCount < MAX_RESEND;
			resendCount = resend ? resendCount + 1 : 0;
			if (resend && what.equals(INSTALL)) {
				postSDKData(INSTALL, activity);
			}
			if (resend && what.equals(PAYMENT)) {
				postSDKData(PAYMENT, activity);
			}

			if (code.equals("1") && what.equals(INSTALL)) {
				// Cleared only on a confirmed install, so a failed install is tried again on the
				// next initReport.
				SpUtils.putBoolean(activity, "isFirst", false);
			}

			if (code.equals("1") && what.equals(STARTPAY)) {
				hasStartPay = true;
			}

			if (code.equals("1") && what.equals(PAYMENT)) {
				hasStartPay = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取本次提交的与之相对应的行为、状态
	 */
	private static String getWhat(JSONObject jsonData) {
		String what = "";
		try {
			what = jsonData.getString("what");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return what;
	}

	/**
	 * 判断是不是第一次打开
	 */
	private static void isFirst(Activity activity) {
		// Defaults to true when nothing is stored, so a fresh install reports install.
		boolean isFirst = SpUtils.getBoolean(activity, "isFirst", true);
		if (isFirst) {
			// 发送安装数据，服务器收到后才清除首次标记
			postSDKData(INSTALL, activity);
		} else {
			// 发送启动数据
			postSDKData(STARTUP, activity);
		}
	}

	// 获取所有的数据
	private static JSONObject getAllData(Activity activity,String what) {
		JSONObject json;
		if (what.equals(STARTPAY) || what.equals(PAYMENT)) {
			json = getDataPlusPay(activity,what, mAmount, mOrderNum, mGameUserId);
		} else {
			json = getCommonData(activity, what, null, appKey);
		}
		return json;
	}

	/**
	 * 获取带支付参数的数据
	 */
	private static JSONObject getDataPlusPay(Activity activity, String what, String mAmount, String mOrderNum,
			String mGameUserId) {
		JSONObject jsonObject = new JSONObject();
		try {
			// 把"startpay"和"payment"动作需要传递的参数设置
			jsonObject.put("amount", mAmount);
			jsonObject.put("ordernum", mOrderNum);
			jsonObject.put("game_user_id", mGameUserId);
			// Only payment carries pay_status; startpay sends the same three fields without it.
			if (what.equals(PAYMENT)) {
				jsonObject.put("pay_status", "1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return getCommonData(activity, what, jsonObject, appKey);
	}

	/**
	 * 获取公共的Json数据
	 */
	private static JSONObject getCommonData(Context context, String what, JSONObject otherParams,
			String appKey) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app_key", appKey);
			jsonObject.put("what", what);
			jsonObject.put("when", CommonUtil.getCorrentTime());

			if(packageId != null){
				jsonObject.put("packageId",packageId);
			}

			JSONObject contextData = new JSONObject();
			contextData.put("system", android.os.Build.VERSION.RELEASE);
			contextData.put("tz", CommonUtil.getTimeZone());
			contextData.put("device_type", android.os.Build.MODEL);
			contextData.put("device_id", CommonUtil.getDeviceID(context));
			contextData.put("op", CommonUtil.getOperatorName(context));
			contextData.put("resolution", CommonUtil.getPhoneResolution(context));
			// Carries the same getDeviceID value as device_id.
			contextData.put("imei", CommonUtil.getDeviceID(context));
			contextData.put("imsi", CommonUtil.getTelImsi(context));
			jsonObject.put("context", contextData);

			if (otherParams != null) {
				jsonObject.put("other_params", otherParams);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON failure the caller gets null instead of a partly filled object.
			jsonObject = null;
		}
		return jsonObject;
	}

	//6.0以上的请求权限结果
	public static void onRequestPermissionsResult(Activity activity,int[] grantResults){
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			String what = pendingWhat;
			pendingWhat = null;
			// With no pending event, or a blocked install or startup, isFirst decides again from
			// the stored flag.
			if (what == null || what.equals(INSTALL) || what.equals(STARTUP)) {
				isFirst(activity);
			} else {
				postSDKData(what, activity);// 补报因缺少权限未上报的行为
			}

		} else {
			// pendingWhat is not cleared here, so a later granted result still sends it.
			Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps resendCount and hasStartPay, so a startpay recorded before exit still allows a payment
	 * after a new initReport.
	 */
	public static void exitSDK(){
		appKey = null;
		mAmount = null;
		mOrderNum = null;
		mGameUserId = null;
		packageId = null;
		pendingWhat = null;
	}

}
