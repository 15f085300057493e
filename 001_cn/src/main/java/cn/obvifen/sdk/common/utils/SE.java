/*
 * Encrypts and decrypts local data with AES in ECB mode with PKCS5 padding under the constant KEY,
 * through one lazily created shared instance. The byte methods return an empty array on any cipher
 * error, and the Base64 string helpers turn null into null and any other failure into an empty
 * string.
 */
package cn.obvifen.sdk.common.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地账号加解密（AES，固定密钥）
 */
public class SE {
	private static final byte[] KEY = "ObvifenSdkLocal!".getBytes();
	private static SE instance;

	public static synchronized SE getInstance() {
		if (instance == null) {
			instance = new SE();
		}
		return instance;
	}

	private byte[] doFinal(int mode, byte[] data, int off, int len) {
		try {
			// A new Cipher is made on each call, so the shared instance keeps no cipher state
			// between calls.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "AES"));
			return cipher.doFinal(data, off, len);
		} catch (Exception e) {
			Logger.print_red("SE: " + e.getMessage());
			return new byte[0];
		}
	}

	public byte[] encrypt(byte[] plain) {
		return doFinal(Cipher.ENCRYPT_MODE, plain, 0, plain.length);
	}

	public byte[] decrypt(byte[] encrypted, int off, int len) {
		return doFinal(Cipher.DECRYPT_MODE, encrypted, off, len);
	}

	public static String DO_ENCRYPT_BASE64(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			return Base64.encodeToString(getInstance().encrypt(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String DO_DECRYPT_BASE64(String encrypted) {
		if (encrypted == null) {
			return null;
		}
		try {
			byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
			return new String(getInstance().decrypt(data, 0, data.length), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
