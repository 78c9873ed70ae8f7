package com.tormelin.util;

public class NumberStringUtils {

	/** True for an optional minus sign followed by one or more digits. */
	public static boolean isNumber(String text) {
		return text != null && text.matches("-?\\d+");
	}

	public static boolean isNumeric(String text) {
		return isNumber(text);
	}

	/** The number in text, or 0 when it holds none. */
	public static int parseInt(String text) {
		return parseIntOrDefault(text, 0);
	}

	public static int parseIntSafe(String text) {
		return parseIntOrDefault(text, 0);
	}

	public static int toInt(String text) {
		return parseIntOrDefault(text, 0);
	}

	public static int toInt(String text, int defaultValue) {
		return parseIntOrDefault(text, defaultValue);
	}

	public static int parseIntOr(String text, int defaultValue) {
		return parseIntOrDefault(text, defaultValue);
	}

	public static int toIntOrDefault(String text, int defaultValue) {
		return parseIntOrDefault(text, defaultValue);
	}

	/** The number in text (spaces around it allowed), or defaultValue when it holds none. */
	public static int parseIntOrDefault(String text, int defaultValue) {
		if (text == null)
			return defaultValue;
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
