package com.ralmetix.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 of a text (UTF-8) as 32 lowercase hex digits; signs the pay requests.
 */
public class HashUtil {

	public String hash(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
