package com.tormelin.common;

import android.content.Context;

import java.security.MessageDigest;

/**
 * The signature of a request's parameters (the url's sign=...): the MD5 of the parameter text,
 * in lowercase hex.
 */
public class UrlSign {

	public static String sign(String params, Context context) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(params.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
