package com.tormelin.changdulib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

	/** URL-encodes text in the given charset; null gives "", an unknown charset the text itself. */
	public static String encode(String text, String charset) {
		if (text == null)
			return "";
		try {
			return URLEncoder.encode(text, charset);
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
