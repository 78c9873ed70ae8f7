package com.tormelin.common.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

/**
 * A tab caption of a title and, on its next line, a count: the count shows smaller.
 */
public class CaptionFormatter {

	public static CharSequence format(Context context, CharSequence caption) {
		if (caption == null) {
			return null;
		}
		int lineEnd = caption.toString().indexOf('\n');
		if (lineEnd < 0) {
			return caption;
		}
		SpannableString text = new SpannableString(caption);
		text.setSpan(new RelativeSizeSpan(0.75f), lineEnd + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
