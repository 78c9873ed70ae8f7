package com.tormelin.bookread.chm.reader;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names the cache of a CHM book's unpacked pages: the key is the MD5 of bytes that tell the book
 * apart (the names of its first index entries), in hex.
 */
public class CacheStore {

	public String makeKey(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder key = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				key.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return key.toString();
		} catch (NoSuchAlgorithmException e) {
			return Integer.toHexString(java.util.Arrays.hashCode(bytes));
		}
	}
}
