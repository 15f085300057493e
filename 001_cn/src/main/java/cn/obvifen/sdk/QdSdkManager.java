/*
 * Singleton entry point the game calls for init, login, payment, role statistics and a waiting
 * dialog. init stores the context for Req, initialises ObvifenBaseInfo, asks QdJudgeManager for
 * channel switches to set the shared open_log flag, and sends an activation report on a background
 * thread. login keeps its context and callback in static fields and opens LoginActivity, while pay
 * opens PayActivity only while canpay is true. QdJudgeManager and RoleStatis read open_log to
 * decide whether to upload logs.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.utils.Req;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.QdPayCallback;

import java.util.Map;

/******
 * 管理类
 * */
public class QdSdkManager {
	public static int qdsdk = 0x0;
	public static int MSDN = 0x1;

	/**
	 * "1" turns on log upload. It stays "" until the judge callback in init sets it, so the judge
	 * request made during init is itself checked before the flag is set.
	 */
	public static String open_log = "";	
	

	public static Context tetstContext = null;
	public static QdLoginCallback testicallback = null;
	private static QdSdkManager instance;
	private static Dialog Dlog;
	/**
	 * pay refuses to start while this is false, which is its starting value.
	 */
	public  static boolean canpay = false;

	/**
	 * Lazily created; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized QdSdkManager getInstance() {
		if (instance == null) {
			instance = new QdSdkManager();
		}
		return instance;
	}
	private QdSdkManager() {
	}
	
	 /**
	  * 支付
	  * @param context
	  */
	 public  void pay(Context context,String propsId,String gamename,int money, String title ,String item_desc ,String ext, QdPayCallback listener) {
		 //支付账号没有注销，才可以继续操作
		 if(canpay){
			 PayActivity.start(context,propsId, gamename, money, title, item_desc, ext, listener);
		 }else{
			 Toast.makeText(context, "账号已注销，请重新登录", Toast.LENGTH_SHORT).show();
		 }
		}
	 
	   /**
		  * 登录
		  * 
		  * @param cxt
		  *            当前Activity对象
		  * @param icallback
		  *            登录回调响应对象
		  */
		public  void login(Context cxt, QdLoginCallback icallback) {
			// A null context or callback returns silently, and no callback is ever made.
			if(cxt == null){
				return;
			}
			if(icallback ==null){
				return;
			}
			// Both are kept in static fields that outlive this call.
			tetstContext = cxt;
			testicallback = icallback;
			LoginActivity.start(cxt,false,false,icallback);
			
			
		}
	 
		public  void init(Context context, String  gameid,String chanleid,String loginkey ,String appid, String gamename,String ticket) {
			// Req.context is set first, before any request is built.
			Req.context = context;
			//初始化插件信息
			ObvifenBaseInfo.getInstance().init(context, gameid, chanleid, loginkey, appid,gamename,ticket);
			//单独判断一下是否开启log
			judge(context,new QdJudgeCallback() {
				
				@Override
				public void callback(int resultCode, QdChannelSwitchResult result) {
					// On error paths the result holds empty strings, so open_log becomes "" and
					// log upload stays off. If no parameters could be built, this callback never
					// runs.
					open_log=result.openlog_flags;
				}
			});
			
			//激活
			AdsActivate(context);
		}
		
		/**
		 * 角色统计
		 */
		public void rolestatis(Context context,Bundle bundle,String ac) {
			RoleStatis.sendStatis(context,bundle,ac);
		}
		
	/**
		 * Add role message for easy to process problems
		 */
		public void rolemessage(Context context,Bundle bundle) {
			RoleMessage.SendRoleMessage(context,bundle);
		}
		
	   /**
	    * 判断接口
	    * @param context
	    * @param icallback 回调的result: charge_switch渠道支付开关，1允许渠道支付，0不允许
	    * reyun_switch  充值数据上报，1允许上报，其他不允许
	    * web_pay    1是直接网关支付 0走的是渠道支付sdk
	    */
		public void judge(final Context context,final QdJudgeCallback icallback){
			// The switch request is always made with an empty uid.
			QdJudgeManager.Judge(context, "", icallback);
		}
	
	/**
   	 * 启动动画显示
   	 * 
   	 * @param context
   	 */
   	public void StartAnimating(Activity context){
   		
   		// Dlog holds only the most recent dialog, so StopAnimating cancels the last one shown, and
   		// a second StartAnimating replaces the reference.
   		Dlog = DialogView.showWaitingDialog(context);
   	}
   	/**
   	 * 结束动画显示
   	 */
   	public void StopAnimating(Context context){
   		DialogView.cancelDialog(Dlog);
   	}

	
	/**
	 * 激活上报
	 */
    private void AdsActivate(final Context context) {
    	
   		// Parameters are built on the caller's thread, while the request runs on a new thread
   		// whose reply is only logged.
   		final Map<String,String> params = ObvifenBaseInfo.getInstance().buildAdsActivateParams(context);
   		new Thread(new Runnable() {
			@Override
			public void run() {
				String ret = HttpReq.doAdsActivateRequest(params);
				Log.e("ObvifenSDK", ret);
				Log.e("ObvifenSDK", ret);
				Log.e("ObvifenSDK", ret);
				Log.e("ObvifenSDK", ret);
				Log.e("ObvifenSDK", ret);
				Log.e("ObvifenSDK", ret);
				Log.e("ObvifenSDK", ret);
				Log.e("ObvifenSDK", ret);
				Log.e("ObvifenSDK", ret);
				Log.e("ObvifenSDK", ret);
			}
		}).start();
	    
   }
	
	
}
