package com.tormelin.changdulib.util;

import android.icu.text.Transliterator;

/**
 * Converts Chinese text between simplified and traditional characters in place, with the
 * transliterators of the platform's ICU.
 */
public class ChineseConverter {

	private static ChineseConverter instance;

	private Transliterator toTraditional;

	private Transliterator toSimplified;

	public static synchronized ChineseConverter getInstance() {
		if (instance == null)
			instance = new ChineseConverter();
		return instance;
	}

	public synchronized void toTraditional(StringBuffer text) {
		if (toTraditional == null)
			toTraditional = Transliterator.getInstance("Simplified-Traditional");
		replace(text, toTraditional);
	}

	public synchronized void toSimplified(StringBuffer text) {
		if (toSimplified == null)
			toSimplified = Transliterator.getInstance("Traditional-Simplified");
		replace(text, toSimplified);
	}

	private static void replace(StringBuffer text, Transliterator transliterator) {
		String converted = transliterator.transliterate(text.toString());
		text.setLength(0);
		text.append(converted);
	}
}
