/*
 * Runs an HTTP GET on a new thread and hands the body to a callback. The body is decoded as UTF-8,
 * and the callback gets null for any non-200 status or any exception. Connect and read timeouts
 * are each 5000 ms. The callback runs on that worker thread, not the main thread, so UI work
 * inside it has to be posted.
 */
package com.eldevex.jdsdk.utils;

import com.alteto.reportsdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步的GET请求
 *
 */
public class HttpUtils {

	private static final int TIMEOUT_IN_MILLIONS = 5000;

	public interface CallBack {
		void onRequestComplete(String result);
	}

	/**
	 * 在新线程上GET，把返回的内容交给回调，失败时为null
	 */
	public static void doGetAsyn(final String urlStr, final CallBack callBack) {
		new Thread() {
			public void run() {
				// A failure in doGet is turned into null here, not thrown, so the callback is the
				// only way to see it.
				String result = doGet(urlStr);
				// A null callback is allowed; the request still runs and its result is dropped.
				if (callBack != null) {
					callBack.onRequestComplete(result);
				}
			}
		}.start();
	}

	private static String doGet(String urlStr) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setReadTimeout(TIMEOUT_IN_MILLIONS);
			conn.setConnectTimeout(TIMEOUT_IN_MILLIONS);
			conn.setRequestMethod("GET");
			// Any status other than 200, including 204 and redirects that are not followed, gives
			// null and a log line.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.logInfo(HttpUtils.class, "responseCode is not 200: " + conn.getResponseCode());
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The body is copied in 128-byte chunks until read returns -1.
			byte[] buf = new byte[128];
			int len;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			is.close();
			return baos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is disconnected on every path, including the early non-200 return and
			// exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
