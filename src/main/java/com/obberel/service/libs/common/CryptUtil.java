/*
 * Hashes text to MD5 hex, and runs AES with a key derived from the MD5 of a passphrase. Both
 * methods encode text as UTF-8.
 */
package com.obberel.service.libs.common;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具
 */
public class CryptUtil {

	/**
	 * 密码摘要：小写十六进制的MD5
	 */
	public static String string2MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff keeps negative bytes positive, so byte -1 prints as ff. The 16 digest
				// bytes give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * AES加密或解密，密钥由key的MD5得到；密文为Base64文本
	 * 
	 * @param mode Cipher.ENCRYPT_MODE(1) 或 Cipher.DECRYPT_MODE(2)
	 * @return 结果文本，失败（如data为空或密钥不符）时为空串
	 */
	public static String enOrDecrypt(Context context, String data, String key, int mode) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The 16-byte MD5 digest gives an AES-128 key, so key text of any length works.
			byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
			if (mode == Cipher.ENCRYPT_MODE) {
				// NO_WRAP gives one line of Base64 with no line breaks.
				return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
			}
			// A wrong key usually fails the padding check and falls into the catch.
			return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
