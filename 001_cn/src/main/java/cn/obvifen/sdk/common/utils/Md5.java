/*
 * Computes MD5 digests as lowercase hex and builds request signatures from parameter maps.
 */
package cn.obvifen.sdk.common.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * MD5 摘要与请求签名
 */
public class Md5 {

	/**
	 * @return 32位小写十六进制
	 */
	public static String md5Digest(String src) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff and %02x keeps each byte at two digits, e.g. byte -1 becomes
				// ff and 5 becomes 05.
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 签名：参数按键排序后拼成 k=v&k=v，末尾接上key，取md5
	 */
	public static String buildSign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders the keys, so the signed text does not depend on the caller's map order,
		// e.g. {b=2, a=1} with key K signs a=1&b=2K; values are used raw, not URL-encoded.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		sb.append(key);
		return md5Digest(sb.toString());
	}
}
