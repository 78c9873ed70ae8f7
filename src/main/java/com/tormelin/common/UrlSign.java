package com.tormelin.common;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Signs a request's parameters: the parameter text with "&sign=" and the MD5 of that text, in
 * lowercase hex, added; the callers put the result after the url's "?".
 */
public class UrlSign {

	public static String sign(String params, Context context) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(params.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return params + "&sign=" + hex;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
