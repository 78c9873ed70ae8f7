package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

/**
 * Collects what a page draws: per chapter buffer the laid out text and its (x, y) positions, and
 * draws characters, lines and rectangles onto the page's canvas.
 */
public class TextCanvas {

	/**
	 * An image that a chapter's text names: the file name in the chapter's image folder (see
	 * BitmapUtil.getImageDir).
	 */
	public class NoteText {
		public final String name;
		public final String bookId;
		public final String chapterId;

		public NoteText(String name, String bookId, String chapterId) {
			this.name = name;
			this.bookId = bookId;
			this.chapterId = chapterId;
		}
	}

	private final SparseArray<StringBuffer> texts = new SparseArray<StringBuffer>();
	private final SparseArray<float[]> positions = new SparseArray<float[]>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Canvas canvas;

	public TextCanvas() {
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public Paint getPaint() {
		return paint;
	}

	public StringBuffer getText(int id) {
		StringBuffer text = texts.get(id);
		if (text == null) {
			text = new StringBuffer();
			texts.put(id, text);
		}
		return text;
	}

	public float[] getPositions(int id) {
		float[] xy = positions.get(id);
		if (xy == null) {
			xy = new float[0];
			positions.put(id, xy);
		}
		return xy;
	}

	public void setPositions(int id, float[] xy) {
		positions.put(id, xy);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void drawChar(char c, float x, float y) {
		if (canvas != null) {
			canvas.drawText(String.valueOf(c), x, y, paint);
		}
	}

	public void drawLine(float startX, float startY, float stopX, float stopY) {
		if (canvas != null) {
			canvas.drawLine(startX, startY, stopX, stopY, paint);
		}
	}

	public void fillRect(float left, float top, float right, float bottom) {
		if (canvas != null) {
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}

	public void fillRect(float left, float top, float right, float bottom, int color) {
		int old = paint.getColor();
		paint.setColor(color);
		fillRect(left, top, right, bottom);
		paint.setColor(old);
	}

	public void clear() {
		texts.clear();
		positions.clear();
	}
}
