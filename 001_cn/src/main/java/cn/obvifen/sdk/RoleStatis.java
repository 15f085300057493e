/*
 * Reports a role event such as creation, level-up or payment to the server. sendStatis merges
 * game, channel and user fields from ObvifenBaseInfo with server and role fields read from the
 * Bundle, adds a time and count for pay events, signs the map when login_key is set, and posts it
 * on a new thread. The reply is logged and, when QdSdkManager.open_log is "1", uploaded through
 * QdUploadLogManager with the action as its type.
 */
package cn.obvifen.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.HashMap;
import java.util.Map;

public class RoleStatis {
	public static String AC_CREATE_ROLE = "create_role";
	public static String AC_ROLE_LEVEL_UP = "role_level_up";//角色升级
	public static String AC_USER_PAY = "user_pay";//角色充值
	
	private static Thread thread = null;
	
	/**
	 * Bundle keys: callers must store values under these names for sendStatis to read them.
	 */
	public static String SEVER_ID = "severId";
	public static String SEVER_NAME = "severName";
	public static String ROLE_ID = "roleId";
	public static String ROLE_NAME = "roleName";
	public static String ROLE_LEVEL = "roleLevel";
	public static String PAY_COUNT = "count";
	
	public static void sendStatis(final Context mContext ,Bundle bundle,String action) {

		// The result is used without a null check, so it must not be null.
		Map<String, String> roleParams = ObvifenBaseInfo.getInstance().buildRoleStatisParams(
				mContext);

		final Map<String, String> Info = new HashMap<String, String>();

		Info.put("ac",action);
		Info.put("game_id", roleParams.get("game_id"));// 应用id
		Info.put("channel_id",roleParams.get("channel_id")); // 包的唯一标识
		Info.put("userName",roleParams.get("userName")); // 用户名
		Info.put("userId", roleParams.get("userId")); // 用户id
		
		Info.put("severId", bundle.getString(SEVER_ID)); // 服务器id
		Info.put("severName", bundle.getString(SEVER_NAME)); // 服务器名
		Info.put("roleId", bundle.getString(ROLE_ID)); // 角色id 唯一
		Info.put("roleName", bundle.getString(ROLE_NAME)); // 角色名称
		Info.put("roleLevel", bundle.getString(ROLE_LEVEL)); // 角色等级
		//充值额外参数
		if(AC_USER_PAY.equals(action)){
			// The time is the current epoch milliseconds as a decimal string, and the count comes
			// from the Bundle under PAY_COUNT.
			Info.put("time",System.currentTimeMillis()+"");
			Info.put("count", bundle.getString(PAY_COUNT));
		}
		
		// The signature covers every field put so far, so it must come after all other puts, and
		// the ticket itself is not part of what is signed.
		if(ObvifenBaseInfo.login_key !=null && !"".equals(ObvifenBaseInfo.login_key)){
			String keysign = Md5.buildSign(Info,ObvifenBaseInfo.login_key);
			Info.put("ticket", keysign);
		}		
				
		// The request runs on a new thread, so sendStatis returns before the reply arrives.
		thread = new Thread(new Runnable(){
    		@Override
    		public void run() {	
    			String rst = HttpReq.doRoleStatisRequest(Info);
                if(rst == null){
                	rst = "";
                }
                Logger.e("doRoleStatisRequest", rst);
                //判断是否开启上传Log值
                if(QdSdkManager.open_log.equals("1")){
                	QdUploadLogManager.Upload(mContext, Info.toString(), rst,action);
                }
                if(rst!=null && !rst.equals("")){
                	
    			}

    		}
    	});
    	thread.start();
	}
}
