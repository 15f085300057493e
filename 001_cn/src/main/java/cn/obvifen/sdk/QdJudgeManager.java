/*
 * Fetches the channel switch settings from the server on a background thread and reports them
 * through a callback. Judge builds the request parameters from ObvifenBaseInfo for the given
 * context and uid, then starts a new thread that sends them with HttpReq.doJudgeRequest. When
 * QdSdkManager.open_log is "1", the raw request and reply are also sent through
 * QdUploadLogManager.Upload. The reply's "message" field is itself a JSON string holding the
 * switch values, and these become a QdChannelSwitchResult passed to the callback. The callback
 * runs on that worker thread.
 */
package cn.obvifen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 以下功能需要依赖于服务器获取
 * 1.渠道支付开关
 * 2.渠道的RYZF支付开关
 * 检测渠道支付、网页支付、ReYun开关
 */
public class QdJudgeManager {

	public static int qdsdk = 0x0;
	public static int MSDN = 0x1;
	
	private static QdJudgeManager instance;
	private static Dialog Dlog;
	private static Thread thread = null;
	
	public static  void Judge(final Context context,String uid,final QdJudgeCallback icallback){
			final Map<String,String> params = ObvifenBaseInfo.getInstance().buildChannelSwitchParams(context, uid);
			// When no parameters can be built the error is only logged, and the callback is never
			// invoked.
			if(params ==null){
				Log.e("Judge","params is null");
			}else{
            	// The static thread field is replaced on each call, and threads started earlier
            	// keep running.
            	thread = new Thread(new Runnable(){
            		@Override
            		public void run() {
            			
            			String rst = HttpReq.doJudgeRequest(params);
            			
                        // A null reply is turned into "" so the log upload and Logger get a
                        // string, and the empty check below then reports -1.
                        if(rst == null){
                        	rst = "";
                        }
                        //开关开启时上传LOG
                        if(QdSdkManager.open_log.equals("1")){
                        	QdUploadLogManager.Upload(context, params.toString(), rst,"getStatus");
                        }
                		Logger.e("channel switch ret", rst);
                		if(rst!=null && !rst.equals("")){
                			JSONObject json;
							try {
								json = new JSONObject(rst);
								if(json != null){
	                				// getInt and getString throw JSONException when "code" or
	                				// "message" is missing, which the catch below turns into -1.
	                				int code = json.getInt("code");
	                				String msg = json.getString("message");

	                				if(code == 0){
	                					JSONObject msgjson = new JSONObject(msg);
	                					if(msgjson!= null){
		                					// optString gives "" for a missing key, so an absent
		                					// switch becomes an empty string rather than an error.
		                					String charge_switch = msgjson.optString("charge_switch");
		                					String reyun_switch =msgjson.optString("reyun_switch");
		                					String web_pay		=msgjson.optString("web_pay");
		                					String open_log		=msgjson.optString("open_log");
		                					// The constructor takes its arguments in the order
		                					// web_pay, reyun_switch, open_log, charge_switch.
		                					QdChannelSwitchResult result = new QdChannelSwitchResult(web_pay,reyun_switch,open_log,charge_switch);
		                					icallback.callback(code, result);
	                					}
	                					
	                				}else{
	                					// A non-zero server code is passed through unchanged,
	                					// together with an all-empty result.
	                					icallback.callback(code, new QdChannelSwitchResult("", "", "", ""));
	                				}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Malformed JSON, in either the outer reply or the inner message,
								// is reported as -1 with an all-empty result.
								icallback.callback(-1, new QdChannelSwitchResult("", "", "", ""));
							}
                			
                		}else{
                			icallback.callback(-1, new QdChannelSwitchResult("", "", "", ""));
                		}

            		}
            	});
            	thread.start();
			}
				
				
	}

}
