package com.tormelin.changdulib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

	/** URL-encodes text in the given charset; null gives "", an unknown charset throws. */
	public static String encode(String text, String charset) throws UnsupportedEncodingException {
		if (text == null)
			return "";
		return URLEncoder.encode(text, charset);
	}
}
