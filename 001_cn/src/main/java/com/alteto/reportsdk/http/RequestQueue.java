package com.alteto.reportsdk.http;

import android.os.Handler;
import android.os.Looper;

import com.alteto.reportsdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列：请求在工作线程上执行，结果回到主线程
 *
 */
public class RequestQueue {

	private static final int TIMEOUT = 10 * 1000;

	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public <T> void add(final Request<T> request) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				HodoError error = null;
				try {
					result = request.parseResponse(perform(request));
				} catch (HodoError e) {
					error = e;
				} catch (Exception e) {
					error = new HodoError(null, e);
				}
				final T response = result;
				final HodoError hodoError = error;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (hodoError != null) {
							request.deliverError(hodoError);
						} else {
							request.deliverResponse(response);
						}
					}
				});
			}
		});
	}

	/**
	 * 执行请求，返回服务器的内容
	 */
	private String perform(Request<?> request) throws IOException, HodoError {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (request.getMethod() == Request.POST) {
				conn.setRequestMethod("POST");
				byte[] body = request.getPostBody();
				if (body != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", request.getBodyContentType());
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
			} else {
				conn.setRequestMethod("GET");
			}
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				String body = read(conn.getErrorStream());
				LogUtils.logInfo(RequestQueue.class, "请求失败：" + code + " " + request.getUrl().split("\\?")[0]);
				throw new HodoError(body, new IOException("HTTP " + code));
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
