/*
 * Writes info-level lines under the fixed tag "TAG", prefixed with the caller's simple class name
 * or a placeholder when the class is null.
 */
package com.alteto.reportsdk.utils;

import android.util.Log;

/**
 * 日志管理类
 * 
 */
public class LogUtils {

	/**
	 * 打印当前执行的行为的相关的Log输出
	 */
	public static void logInfo(Class context, String info) {
		if(context == null){
			Log.i("TAG", " 不知道哪个类"+ " --> " + info);
		}else{
			Log.i("TAG", context.getSimpleName() + " --> " + info);
		}
	}
	
}
