package com.tormelin.changdulib.util.hash;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text, of text, of a stream and of a file.
 */
public class HashUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** The MD5 of the text's UTF-8 bytes; null for null. */
	public String hash(String text) {
		if (text == null)
			return null;
		try {
			return toHex(newDigest().digest(text.getBytes("UTF-8")));
		} catch (IOException e) {
			return null;
		}
	}

	/** The MD5 of what the stream holds to its end; null when it can't be read. */
	public String getMd5(InputStream in) {
		if (in == null)
			return null;
		try {
			MessageDigest digest = newDigest();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				digest.update(buffer, 0, n);
			return toHex(digest.digest());
		} catch (IOException e) {
			return null;
		}
	}

	/** The MD5 of the file; null when it can't be read. */
	public String getFileMd5(String path) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			return getMd5(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(out);
	}
}
