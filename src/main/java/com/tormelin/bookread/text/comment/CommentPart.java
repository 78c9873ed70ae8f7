package com.tormelin.bookread.text.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.TextTypesetter;

/**
 * One part of an author's-words block: a text set into lines once by the block's typesetter (at
 * the paint's size at that time), placed from a top by layout() and drawn there in the colour and
 * alpha of the paint that draw() gets.
 */
public class CommentPart {

	protected final Paint paint;
	protected final StringBuffer text;
	/** Extra space below each line. */
	protected final float lineSpace;
	private final float[] xs;
	private final int[] lineStarts;
	private int lineCount;
	protected final RectF bounds = new RectF();

	public CommentPart(TextTypesetter typesetter, String text, float lineSpace) {
		this.paint = new Paint(typesetter.getPaint());
		this.text = new StringBuffer(text == null ? "" : text);
		this.lineSpace = lineSpace;
		lineStarts = new int[this.text.length() + 1];
		java.util.Arrays.fill(lineStarts, -1);
		xs = typesetter.computeOffsets(this.text, lineStarts, 0);
		while (lineCount < lineStarts.length && lineStarts[lineCount] != -1) {
			lineCount++;
		}
	}

	protected float getLineHeight() {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		return metrics.descent - metrics.ascent + lineSpace;
	}

	/**
	 * Places the lines from top down and returns the bottom. x is not used: the typesetter gave
	 * each character its x.
	 */
	public float layout(float x, float top, int drawHeight) {
		float left = Float.MAX_VALUE;
		float right = 0;
		for (int i = 0; i < xs.length; i++) {
			if (xs[i] != LayoutConstants.SKIP) {
				left = Math.min(left, xs[i]);
				right = Math.max(right, xs[i] + paint.measureText(text, i, i + 1));
			}
		}
		if (left > right) {
			left = right;
		}
		bounds.set(left, top, right, top + lineCount * getLineHeight());
		return bounds.bottom;
	}

	public void draw(Canvas canvas, Paint p) {
		paint.setColor(p.getColor());
		paint.setAlpha(p.getAlpha());
		float ascent = -paint.getFontMetrics().ascent;
		float lineHeight = getLineHeight();
		int line = 0;
		for (int i = 0; i < xs.length; i++) {
			while (line + 1 < lineCount && lineStarts[line + 1] <= i) {
				line++;
			}
			if (xs[i] != LayoutConstants.SKIP) {
				canvas.drawText(text, i, i + 1, xs[i], bounds.top + line * lineHeight + ascent, paint);
			}
		}
	}
}
