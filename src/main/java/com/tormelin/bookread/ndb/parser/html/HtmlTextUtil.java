package com.tormelin.bookread.ndb.parser.html;

import android.text.Html;
import android.text.Spanned;

/**
 * Turns the html fragments that the server sends (book intros, comments, share texts) into
 * styled text.
 */
public class HtmlTextUtil {

	public static Spanned fromHtml(String source) {
		return Html.fromHtml(source == null ? "" : source);
	}

	public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
		return Html.fromHtml(source == null ? "" : source, imageGetter, tagHandler);
	}

	public static Spanned parse(String source) {
		return fromHtml(source);
	}

	/** The text of the fragment without its tags, entities decoded. */
	public static CharSequence stripTags(String source) {
		return fromHtml(source).toString();
	}
}
