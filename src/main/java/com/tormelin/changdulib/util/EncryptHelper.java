package com.tormelin.changdulib.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a secret (a password) before a request carries it: DES (ECB, PKCS5 padding) under the
 * key's first 8 UTF-8 bytes (padded with zeros), as Base64 text.
 */
public class EncryptHelper {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static EncryptHelper instance;

	public static synchronized EncryptHelper getInstance() {
		if (instance == null)
			instance = new EncryptHelper();
		return instance;
	}

	/**
	 * The text encrypted under the key; null for null text or when it can't be encrypted. An empty
	 * text stays empty (the login screen tells a missing password by that).
	 */
	public String encrypt(String key, String text) {
		if (text == null || text.length() == 0)
			return text;
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	private static SecretKeySpec keyOf(String key) {
		return new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF8), 8), "DES");
	}
}
