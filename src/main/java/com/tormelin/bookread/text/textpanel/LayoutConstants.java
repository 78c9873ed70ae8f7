package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;
import com.tormelin.ApplicationInit;
import com.tormelin.setting.ReadSettings;

/**
 * The typesetting constants of the text panel and its shared layout state: the paint and width
 * that the blocks measure with. Character positions (float arrays, one x per character) use the
 * marker values below for characters that take no place of their own.
 */
public class LayoutConstants {
	/**
	 * A character that is not laid out (beyond the page); every real x is smaller.
	 */
	public static final int NO_POSITION = 100000;
	/**
	 * The position that a drop cap or title placeholder takes.
	 */
	public static final int PLACEHOLDER_POSITION = -20001;
	/**
	 * A character that is skipped when drawing (line breaks, soft hyphens).
	 */
	public static final int SKIP = -20002;
	/**
	 * The same skip, as LineLayouter reads it.
	 */
	public static final int SKIP_MARK = SKIP;
	/**
	 * A character that continues the line even if its x is not past the previous one.
	 */
	public static final int NO_WRAP_MARK = -20003;
	/**
	 * The first character of an inline image and the characters that it covers.
	 */
	public static final int IMAGE_TAG = -20004;
	public static final int IMAGE_CHAR = -20005;

	private static LayoutConstants instance;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int width;

	public static synchronized LayoutConstants getInstance() {
		if (instance == null) {
			instance = new LayoutConstants();
			reset();
		}
		return instance;
	}

	/**
	 * Reads the text size, face and page width from the settings again.
	 */
	public static synchronized void reset() {
		if (instance == null) {
			instance = new LayoutConstants();
		}
		ReadSettings settings = ReadSettings.getInstance();
		instance.paint.setTextSize(settings.getTextSize());
		instance.paint.setColor(settings.getTextColor());
		instance.width = ApplicationInit.appContext.getResources().getDisplayMetrics().widthPixels;
	}

	public Paint getPaint() {
		return paint;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getLeftMargin() {
		return ReadSettings.getInstance().getPaddingLeft();
	}

	public int getRightMargin() {
		return ReadSettings.getInstance().getPaddingRight();
	}

	private TextTypesetter.Config config(int layoutMode) {
		TextTypesetter.Config cfg = new TextTypesetter.Config();
		cfg.width = width;
		cfg.leftMargin = getLeftMargin();
		cfg.rightMargin = getRightMargin();
		cfg.lineSpace = ReadSettings.getInstance().getLineSpace();
		cfg.layoutMode = layoutMode;
		return cfg;
	}

	/**
	 * Lays out a paragraph in justified lines: one x per character, the first character of each
	 * line in lineStarts. Returns null when lineStarts has too few slots for the lines.
	 */
	public float[] layout(StringBuffer text, int[] lineStarts, int drawHeight) {
		float[] xs = new TextTypesetter(paint, config(2)).computeOffsets(text, lineStarts, 1);
		int lines = 1;
		float prev = Float.NaN;
		for (int i = 0; i < xs.length; i++) {
			if (xs[i] <= PLACEHOLDER_POSITION) {
				continue;
			}
			if (xs[i] < prev + 0.001f) {
				lines++;
			}
			prev = xs[i];
		}
		return lines > lineStarts.length ? null : xs;
	}

	/**
	 * Lays out a label in plain left aligned lines.
	 */
	public float[] layoutChars(StringBuffer text, int[] lineStarts, int startY) {
		return new TextTypesetter(paint, config(0)).computeOffsets(text, lineStarts, 0);
	}

	/**
	 * Lays out a paragraph for vertical reading: the characters take their vertical forms.
	 * Returns the positions and the converted text.
	 */
	public Object[] layoutVertical(StringBuffer text, int[] lineStarts) {
		StringBuffer converted = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			converted.append(convert(text.charAt(i)));
		}
		float[] xs = new TextTypesetter(paint, config(0)).computeOffsets(converted, lineStarts, 1);
		return new Object[] { xs, converted };
	}

	/**
	 * The form of a character in a vertical line: brackets and dashes turn a quarter.
	 */
	public static char convert(char c) {
		switch (c) {
		case '(': case '\uff08': return '\ufe35';
		case ')': case '\uff09': return '\ufe36';
		case '\u300c': return '\ufe41';
		case '\u300d': return '\ufe42';
		case '\u300a': return '\ufe3d';
		case '\u300b': return '\ufe3e';
		case '\u2014': return '\ufe31';
		case '\u2026': return '\ufe19';
		default: return c;
		}
	}
}
