package com.tormelin.changdulib.io;

import java.nio.charset.Charset;

/**
 * The text of NDB books: UTF-16, little-endian (the text that a magazine unpacks begins with
 * that byte-order mark).
 */
public class TextCodec {

	private static final Charset CHARSET = Charset.forName("UTF-16LE");

	/** The text of data, or null for none. */
	public static String decode(byte[] data) {
		if (data == null)
			return null;
		String text = new String(data, CHARSET);
		return text.startsWith("\uFEFF") ? text.substring(1) : text;
	}
}
