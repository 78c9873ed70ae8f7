package com.tormelin.util;

import com.tormelin.changdulib.util.ChineseConverter;

/**
 * Shows simplified Chinese text in traditional characters, for the regions that read them.
 */
public class TextConverter {

	private static TextConverter instance;

	public static synchronized TextConverter getInstance() {
		if (instance == null)
			instance = new TextConverter();
		return instance;
	}

	public String convert(String text) {
		if (text == null || text.length() == 0)
			return text;
		StringBuffer buffer = new StringBuffer(text);
		convert(buffer);
		return buffer.toString();
	}

	/** Back from traditional characters to simplified ones. */
	public String convertBack(String text) {
		if (text == null || text.length() == 0)
			return text;
		StringBuffer buffer = new StringBuffer(text);
		ChineseConverter.getInstance().toSimplified(buffer);
		return buffer.toString();
	}

	/** Converts the buffer in place. */
	public void convert(StringBuffer text) {
		if (text != null && text.length() > 0)
			ChineseConverter.getInstance().toTraditional(text);
	}
}
