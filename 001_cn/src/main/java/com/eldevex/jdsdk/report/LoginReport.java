/*
 * Reports a role login as an asynchronous GET to REPROT_URL with route "login", sending the
 * player, server, stored token and IMEI, and logs the reply.
 */
package com.eldevex.jdsdk.report;

import android.content.Context;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.config.Config;
import com.eldevex.jdsdk.utils.DeviceUtils;
import com.eldevex.jdsdk.utils.HttpUtils;
import com.eldevex.jdsdk.utils.SPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginReport {

    public static void report(Context context, String player_id, String server_id) {

        String route = "login";
        String access_token = SPUtils.getInstance(context).getString("token");
        String imei = DeviceUtils.getTelImei(context);

        String url = "";
        try {
            // Login sends no name or level; every encoded value, including the token, must be
            // non-null for URLEncoder.encode.
            url = Config.REPROT_URL + "&access_token=" + URLEncoder.encode(access_token, "utf-8") + "&route=" + URLEncoder.encode(route, "utf-8")
                    + "&player_id=" + URLEncoder.encode(player_id, "utf-8") + "&server_id=" + URLEncoder.encode(server_id, "utf-8")
                    + "&device_id=" + URLEncoder.encode(imei, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils.doGetAsyn(url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {

                // The reply is only written to the log.
                LogUtils.logInfo(LoginReport.class, "登录上报结果：" + result);
            }
        });
    }
}
