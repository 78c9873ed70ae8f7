package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

/**
 * Breaks a text into lines of a given width: each character gets its x; a line starts where the x
 * goes back, and the index of its first character is kept in the line index array.
 */
public class TextTypesetter {

	/**
	 * The area to set in: the page width, the margins, the space between lines and the mode
	 * (0 left aligned, 1 centred, 2 justified).
	 */
	public static class Config {
		public int width;
		public int leftMargin;
		public int rightMargin;
		public int lineSpace;
		public int layoutMode;
	}

	private Paint paint;
	private Config config;

	public TextTypesetter(Paint paint, Config config) {
		update(paint, config);
	}

	public void update(Paint paint, Config config) {
		this.paint = paint;
		this.config = config;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * Returns one x per character of text (LayoutConstants.SKIP for line breaks) and writes the
	 * index of each line's first character into lineStarts (up to its length; the rest stays -1).
	 * indent is the number of characters' widths that the first line is moved right by.
	 */
	public float[] computeOffsets(StringBuffer text, int[] lineStarts, int indent) {
		int length = text.length();
		float[] xs = new float[length];
		float left = config.leftMargin;
		float right = config.width - config.rightMargin;
		float charWidth = paint.measureText("\u56fd");
		float x = left + indent * charWidth;
		int line = 0;
		int lineStart = 0;
		if (lineStarts != null && lineStarts.length > 0) {
			lineStarts[0] = 0;
		}
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c == '\n' || c == '\r') {
				xs[i] = LayoutConstants.SKIP;
				if (c == '\r' && i + 1 < length && text.charAt(i + 1) == '\n') {
					continue;
				}
				if (i + 1 < length) {
					if (config.layoutMode != 2) {
						alignLine(xs, lineStart, i, left, right);
					}
					x = left;
					lineStart = i + 1;
					line++;
					if (lineStarts != null && line < lineStarts.length) {
						lineStarts[line] = i + 1;
					}
				}
				continue;
			}
			float w = paint.measureText(text, i, i + 1);
			if (x + w > right && i > lineStart) {
				alignLine(xs, lineStart, i, left, right);
				x = left;
				lineStart = i;
				line++;
				if (lineStarts != null && line < lineStarts.length) {
					lineStarts[line] = i;
				}
			}
			xs[i] = x;
			x += w;
		}
		if (config.layoutMode == 1) {
			alignLine(xs, lineStart, length, left, right);
		}
		return xs;
	}

	private void alignLine(float[] xs, int start, int end, float left, float right) {
		if (config.layoutMode == 0 || end <= start) {
			return;
		}
		int last = end - 1;
		while (last > start && xs[last] == LayoutConstants.SKIP) {
			last--;
		}
		float used = xs[last] + paint.measureText("\u56fd") - left;
		float free = right - left - used;
		if (free <= 0) {
			return;
		}
		if (config.layoutMode == 1) {
			for (int i = start; i <= last; i++) {
				if (xs[i] != LayoutConstants.SKIP) {
					xs[i] += free / 2;
				}
			}
		} else if (last > start) {
			float step = free / (last - start);
			for (int i = start; i <= last; i++) {
				if (xs[i] != LayoutConstants.SKIP) {
					xs[i] += step * (i - start);
				}
			}
		}
	}
}
