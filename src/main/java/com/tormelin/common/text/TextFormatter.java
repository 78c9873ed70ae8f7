package com.tormelin.common.text;

import android.text.Html;

/**
 * Text kept in the databases: quotes escaped for SQL, markup taken out for display.
 */
public class TextFormatter {

	/** text with each single quote doubled, to stand inside a quoted SQL string. */
	public static String escapeSql(String text) {
		return text == null ? "" : text.replace("'", "''");
	}

	public static String escape(String text) {
		return escapeSql(text);
	}

	/** text without its markup (tags and escapes), as it shows. */
	public static String stripMarkup(String text) {
		return text == null ? "" : Html.fromHtml(text).toString();
	}

	public static String format(String text) {
		return stripMarkup(text);
	}
}
