/*
 * Static helpers that each send a parameter map to one fixed endpoint through
 * GetDataImpl.doRequest and return the reply text. Every sender catches any exception, prints its
 * stack trace and returns the empty string it started with, so a failed call reaches the caller as
 * "" rather than as an exception. The senders call doRequest on the caller's own thread.
 * doStatistics is the exception: it builds the statistics parameters from ObvifenBaseInfo and
 * sends them on a background thread. doPayRequest logs only the parameter names before sending.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.common.utils.GetDataImpl;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;

import java.util.Map;

/** SDK 相关的 http 请求
 *  */
public class HttpReq
{

    public  static String doAdsActivateRequest(Map<String, String> params)
    {
        String reqUrl = "http://sdk.service.example/ads/activate.php";
        // Starting from "" means an exception in doRequest returns an empty string, so callers
        // must treat "" as a failed call.
        String rsp ="";
        try {
            rsp=GetDataImpl.doRequest(reqUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    public  static String doRequest(Map<String, String> params) {
        String reqUrl = "http://sdk.service.example/api/user_center.php";

        String rsp ="";
        try {
            rsp=GetDataImpl.doRequest(reqUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    public  static String doPayRequest(final Map<String, String> params) {
        String reqUrl = "http://sdk.service.example/api/charge.php";
        String rsp ="";

        StringBuilder sb = new StringBuilder();
        // Each entry adds "[ key ],  "; keys a and b give "[ a ],  [ b ],  ", in the map's own
        // iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append("[ " + entry.getKey() + " ],  ");// 只记参数名，参数值不写入日志
        }
        Logger.e(sb.toString());


        try {
            rsp = GetDataImpl.doRequest(reqUrl,
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    public  static String doStatisticsRequest(Map<String, String> params) {
        String reqUrl = "http://sdk.service.example/api/statistics.php";
        String rsp ="";
        try {
            rsp=GetDataImpl.doRequest(reqUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    //统计登陆等操作
    public static void doStatistics(Context mContext,String process,String result,String failMsg){
        // The parameters are built on the calling thread with the caller's context before the
        // thread starts; final lets the anonymous Runnable capture them.
        final Map<String,String> params = ObvifenBaseInfo.getInstance().buildStatisticsParams(mContext,process,result,failMsg);
        // A new thread is started for each call and the method returns at once, so the caller
        // never sees the reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String callbackInfo = doStatisticsRequest(params);
                // doStatisticsRequest turns exceptions into "", so this check skips logging only
                // when doRequest itself returned null; an empty reply is still logged.
                if(callbackInfo!=null){
                    Logger.e("statistics", "statistics back info: " + callbackInfo);
                }
            }
        }).start();
    }

    public  static String doRoleStatisRequest(Map<String, String> params ){
        String reqUrl= "http://sdk.service.example/api/statis_role.php";
        String rsp ="";
        try {
            rsp=GetDataImpl.doRequest(reqUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    public  static String doRoleMessageRequest(Map<String, String> params ){

        String reqUrl = "http://sdk.service.example/support/api/index.php";
        String rsp ="";
        try {
            rsp=GetDataImpl.doRequest(reqUrl,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    public  static String doJudgeRequest(Map<String, String> params){
        String reqUrl = "http://sdk.service.example/api/channel_conf_switch.php";
        // Only this method and doUploadLogRequest write the URL to the Android log before sending.
        Log.e("httpurl", reqUrl);
        String rsp ="";
        try {
            rsp=GetDataImpl.doRequest(reqUrl,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    public  static String doUploadLogRequest(Map<String, String> params){
        String reqUrl ="http://sdk.service.example/api/log.php";
        Log.e("httpurl", reqUrl);
        String rsp ="";
        try {
            rsp=GetDataImpl.doRequest(reqUrl,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }
}
