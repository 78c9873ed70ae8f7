package com.tormelin.common.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.personal.SimpleUrlSpan;

/**
 * Rich text of the server's pages (html markup: colours, links, images) turned into spans, and the
 * small text and seek bar helpers that go with it.
 */
public class RichTextBuilder {

	public static Spanned build(Context context, CharSequence text) {
		return build(context, text, null);
	}

	/**
	 * text's markup as spans; its images come through pullover when one is given (already pulled
	 * images show, the others are pulled for the next time).
	 */
	public static Spanned build(Context context, CharSequence text, final IDrawablePullover pullover) {
		if (TextUtils.isEmpty(text)) {
			return new SpannableString("");
		}
		final Context ctx = context;
		Html.ImageGetter getter = pullover == null ? null : new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				android.graphics.Bitmap bitmap = pullover.pullDrawabeSync(ctx, source);
				if (bitmap == null) {
					return null;
				}
				Drawable drawable = new BitmapDrawable(ctx.getResources(), bitmap);
				drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				return drawable;
			}
		};
		return Html.fromHtml(text.toString().replace("\n", "<br/>"), getter, null);
	}

	public static SpannableStringBuilder parse(Context context, CharSequence text) {
		return new SpannableStringBuilder(build(context, text));
	}

	public static SpannableStringBuilder buildSpannable(Context context, CharSequence text) {
		return parse(context, text);
	}

	public static SpannableString toSpannableString(Context context, CharSequence text) {
		return new SpannableString(text == null ? "" : text);
	}

	public static void setRichText(Context context, TextView view, String text) {
		setRichText(context, view, text, null, 0);
	}

	public static void setRichText(Context context, TextView view, String text, SimpleUrlSpan.OnUrlClickListener listener) {
		setRichText(context, view, text, listener, 0);
	}

	/**
	 * Shows text's markup in view; links go to listener (or open as links without one). A
	 * maxLines above 0 limits the view's lines.
	 */
	public static void setRichText(Context context, TextView view, String text, final SimpleUrlSpan.OnUrlClickListener listener,
			int maxLines) {
		if (view == null) {
			return;
		}
		SpannableStringBuilder builder = parse(context, text);
		if (listener != null) {
			for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
				int start = builder.getSpanStart(span);
				int end = builder.getSpanEnd(span);
				builder.removeSpan(span);
				builder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						listener.onClick(span.getURL(), widget);
					}
				}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		view.setText(builder);
		view.setMovementMethod(LinkMovementMethod.getInstance());
		if (maxLines > 0) {
			view.setMaxLines(maxLines);
		}
	}

	public static void setLinkedRichText(Context context, TextView view, String text, SimpleUrlSpan.OnUrlClickListener listener) {
		setRichText(context, view, text, listener, 0);
	}

	public static void applyRichText(Context context, TextView view, String text, SimpleUrlSpan.OnUrlClickListener listener,
			int maxLines) {
		setRichText(context, view, text, listener, maxLines);
	}

	/**
	 * text with its runs of digits in color and sizeFactor times larger.
	 */
	public static SpannableString highlight(Context context, String text, int color, float sizeFactor) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		int length = spannable.length();
		for (int i = 0; i < length;) {
			if (!Character.isDigit(spannable.charAt(i))) {
				i++;
				continue;
			}
			int start = i;
			while (i < length && (Character.isDigit(spannable.charAt(i)) || spannable.charAt(i) == '.')) {
				i++;
			}
			spannable.setSpan(new ForegroundColorSpan(color), start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new RelativeSizeSpan(sizeFactor), start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * A page around an html fragment, its text fontSize pixels high.
	 */
	public static String buildHtml(String innerHtml, int fontSize) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
				+ "<body style=\"margin:0;font-size:" + fontSize + "px\">" + (innerHtml == null ? "" : innerHtml)
				+ "</body></html>";
	}

	public static void moveCursorToEnd(EditText editText) {
		if (editText != null) {
			Selection.setSelection(editText.getText(), editText.getText().length());
		}
	}

	// ---------------------------------------------------------------- seek bars

	public static void attach(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
		refresh(seekBar);
	}

	public static void attachSeekBar(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
		attach(seekBar, listener);
	}

	public static void bindSeekBar(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
		attach(seekBar, listener);
	}

	/** Dims a disabled seek bar. */
	public static void refresh(SeekBar seekBar) {
		seekBar.setAlpha(seekBar.isEnabled() ? 1f : 0.5f);
	}

	public static void setSeekBarEnabled(SeekBar seekBar, boolean enabled) {
		seekBar.setEnabled(enabled);
		refresh(seekBar);
	}

	/** The progress drawable and the thumb of a seek bar (a skin's or a day/night one). */
	public static void apply(SeekBar seekBar, Drawable progress, int thumbResId) {
		if (progress != null) {
			seekBar.setProgressDrawable(progress);
		}
		if (thumbResId != 0) {
			seekBar.setThumb(seekBar.getResources().getDrawable(thumbResId));
		}
	}
}
