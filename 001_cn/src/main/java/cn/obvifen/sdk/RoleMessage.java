/*
 * Builds a role report from ObvifenBaseInfo's basic message map plus the server and role fields
 * read from the Bundle, then sends it on a new thread and logs the reply.
 */
package cn.obvifen.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

/**
 * 角色信息上报，方便处理问题
 */
public class RoleMessage {

	public static void SendRoleMessage(Context mContext, Bundle bundle) {
		final Map<String, String> Info = ObvifenBaseInfo.getInstance().buildRoleBasicMessage(mContext);
		Info.put("severId", bundle.getString(RoleStatis.SEVER_ID));
		Info.put("severName", bundle.getString(RoleStatis.SEVER_NAME));
		Info.put("roleId", bundle.getString(RoleStatis.ROLE_ID));
		Info.put("roleName", bundle.getString(RoleStatis.ROLE_NAME));
		Info.put("roleLevel", bundle.getString(RoleStatis.ROLE_LEVEL));

		// The request runs off the caller's thread, so SendRoleMessage returns at once and the
		// reply is only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rst = HttpReq.doRoleMessageRequest(Info);
				Logger.e("doRoleMessageRequest", rst);
			}
		}).start();
	}
}
