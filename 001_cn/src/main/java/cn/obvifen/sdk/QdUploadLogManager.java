/*
 * Sends one log record to the server. Upload builds parameters from ObvifenBaseInfo with the
 * request text, reply text and interface type, then posts them on a new thread and ignores the
 * reply. When no parameters can be built, the error is only logged.
 */
package cn.obvifen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

/***
 * 上传各类日志
 */
public class QdUploadLogManager {

	
	public static int qdsdk = 0x0;
	public static int MSDN = 0x1;
	private static QdJudgeManager instance;
	private static Dialog Dlog;
	private static Thread thread = null;
	
	
	public static void Upload(final Context context,String interface_msg,String interface_retmsg,String interface_type){
			final Map<String,String> params = ObvifenBaseInfo.getInstance().buildUploadLogParams(context, interface_msg, interface_retmsg, interface_type);
			if(params == null){
				Log.e("QdUploadLogManager buildUploadLogParams", "params is null");
			}else{
				// The static thread field is replaced on each call, and earlier uploads keep
				// running.
				thread = new Thread(new Runnable(){
	        		@Override
	        		public void run() {
	                	HttpReq.doUploadLogRequest(params);
	        		}
	        	});
	        	thread.start();
			}
			
			   
	}

}
