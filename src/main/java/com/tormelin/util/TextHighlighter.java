package com.tormelin.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * Marks each place where a searched word stands in a text, in the app's red (common_red),
 * ignoring case.
 */
public class TextHighlighter {

	/** The text with each occurrence of key coloured; the text itself when there is no key. */
	public static CharSequence highlight(CharSequence source, String key) {
		if (TextUtils.isEmpty(source) || TextUtils.isEmpty(key))
			return source;
		String text = source.toString().toLowerCase();
		String word = key.toLowerCase();
		SpannableString result = new SpannableString(source);
		int color = ApplicationInit.appContext.getResources().getColor(R.color.common_red);
		for (int at = text.indexOf(word); at >= 0; at = text.indexOf(word, at + word.length())) {
			result.setSpan(new ForegroundColorSpan(color), at, at + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}
}
