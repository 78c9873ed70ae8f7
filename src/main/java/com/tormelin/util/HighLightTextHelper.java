/*
 * Marks occurrences of a search keyword in a text with a blue text color and a background color,
 * returning a SpannableString. highlight first searches for the exact keyword. Only if that finds
 * nothing and the keyword has two or more characters does it mark each of the keyword's characters
 * wherever they appear. applyHighlight adds both spans for one match. Two private builders produce
 * word-matching patterns.
 */
package com.tormelin.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @description 搜索词条高亮
 */
public class HighLightTextHelper {

	/**
	 * Highlight text which contains given keyword or phrase.
	 * 
	 * @param text
	 *            plain text that needs to highlight.
	 * @param keyword
	 *            search keyword.
	 * @return highlighted text in <code>CharSequence</code> form.
	 */
	public static CharSequence highlight(CharSequence text, String keyword) {
		try {

			if (StringUtil.isEmpty(keyword))
				return text;

			// Tracks whether the exact search matched anything, which decides whether the fallback
			// runs.
			boolean found = false;
			SpannableString spannableString = new SpannableString(text);
			// try mutiple search way to highlight keyword.
			Pattern pattern = Pattern.compile(Pattern.quote(keyword));
			Matcher matcher = pattern.matcher(spannableString);
			while (matcher.find()) {
				applyHighlight(matcher, spannableString);
				found = true;
			}

			if (!found && (keyword.length() > 1)) {
				// Wrapping the quoted keyword in brackets forms a character class. For keyword
				// "ab", every a and every b in the text is highlighted on its own.
				pattern = Pattern.compile("[" + Pattern.quote(keyword) + "]");
				matcher = pattern.matcher(spannableString);
				while (matcher.find())
					applyHighlight(matcher, spannableString);
			}
			return spannableString;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return text;
	}

	private static void applyHighlight(Matcher matcher,
			SpannableString spannableString) {
		Context con = com.tormelin.ApplicationInit.appContext;

	    int color = ApplicationInit.appContext.getResources().getColor( R.color.common_text_blue);
		spannableString.setSpan(new ForegroundColorSpan(color), matcher
				.start(), matcher.end(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// A RelativeSizeSpan of 1.0 keeps the text size and serves only to set the paint's
		// background color during measuring and drawing.
		MetricAffectingSpan ms = new RelativeSizeSpan(1.0f){
				 @Override
				 public void updateMeasureState(TextPaint p) {
					 p.bgColor = -4934476 ;
				 }
				 @Override
				 public void updateDrawState(TextPaint tp) {  
					 tp.bgColor = -4934476;
			    }
			};
		spannableString.setSpan(ms, matcher.start(), 
				matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}


	/**
	 * Builds a case-insensitive whole-word pattern with spaces removed, allowing apostrophes,
	 * hyphens or | between letters. For "ab" this gives \b, then a, then ['|\-]*, then b, then \b.
	 * The letters are inserted without escaping.
	 */
	private static Pattern buildWordPattern(String word) {
		StringBuilder sb = new StringBuilder();
		word = word.replace(" ", "");
		sb.append("\\b");
		int length = word.length();
		for (int i = 0; i < length; i++) {
			char ch = word.charAt(i);
			sb.append(ch);
			if (i < (length - 1))
				sb.append("['|\\-]*");
		}
		sb.append("\\b");
		return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Like buildWordPattern, but without word boundaries and without dropping spaces. It also
	 * allows whitespace, apostrophes, hyphens or | before, between and after the letters.
	 */
	private static Pattern buildLooseWordPattern(String word) {
		StringBuilder sb = new StringBuilder();
		sb.append("[\\s|'|\\-]*");
		int length = word.length();
		for (int i = 0; i < length; i++) {
			char ch = word.charAt(i);
			sb.append(ch);
			if (i < (length - 1))
				sb.append("[\\s|'|\\-]*");
		}
		sb.append("[\\s|'|\\-]*");
		return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
	}

}
