package com.evtavex.anynwfi.common;

import android.util.Base64;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 128-bit key made from the seed (the first 16 bytes of its SHA-256). Cipher text is
 * kept as Base64 text. Failures are logged and give "".
 */
public class AESHelper {

	public static String encrypt(String seed, String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getKey(seed));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<AES.ENC>" + e);
		}
		return "";
	}

	public static String decrypt(String seed, String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, getKey(seed));
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<AES.DEC>" + e);
		}
		return "";
	}

	private static SecretKeySpec getKey(String seed) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}
}
