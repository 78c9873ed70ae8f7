package com.tormelin.changdulib.util;

import java.math.BigDecimal;

public class StringUtil {

	/** null and "" are empty. */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** null, "" and text of white space only are blank. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** White space of either width: the ASCII blanks, the ideographic space and the no-break space. */
	public static boolean isSpaceChar(char c) {
		return Character.isWhitespace(c) || Character.isSpaceChar(c);
	}

	/**
	 * A size in bytes as text in the largest fitting unit (B, K, M, G), with the given number of
	 * decimals, e.g. 1536 with 1 gives "1.5K".
	 */
	public static String formatSize(long size, int decimals) {
		String[] units = {"B", "K", "M", "G"};
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new BigDecimal(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
