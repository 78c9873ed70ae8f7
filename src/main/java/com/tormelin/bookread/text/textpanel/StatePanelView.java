package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import java.util.Locale;

/**
 * The line above the text: the chapter name on the left and the reading percent on the right,
 * over a thin rule.
 */
public class StatePanelView extends View {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private String chapterName = "";
	private String bookName = "";
	private float percent;

	public StatePanelView(Context context) {
		super(context);
		linePaint.setStrokeWidth(1);
	}

	public void setColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setLinePaintColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	public void setTextSize(float size) {
		textPaint.setTextSize(size);
		requestLayout();
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName == null ? "" : chapterName;
		invalidate();
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName == null ? "" : bookName;
	}

	/**
	 * @return the percent read, 0 to 1
	 */
	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = Math.max(0, Math.min(1, percent));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float baseline = getPaddingTop() - textPaint.getFontMetrics().ascent;
		String percentText = String.format(Locale.US, "%.1f%%", percent * 100);
		float percentWidth = textPaint.measureText(percentText);
		float right = getWidth() - getPaddingRight();
		float room = right - percentWidth - getPaddingLeft() - textPaint.getTextSize();
		String name = chapterName;
		int count = textPaint.breakText(name, true, Math.max(0, room), null);
		if (count < name.length()) {
			name = name.substring(0, Math.max(0, count - 1)) + "\u2026";
		}
		canvas.drawText(name, getPaddingLeft(), baseline, textPaint);
		canvas.drawText(percentText, right - percentWidth, baseline, textPaint);
		if (linePaint.getColor() != 0) {
			canvas.drawLine(getPaddingLeft(), getHeight() - 1, right, getHeight() - 1, linePaint);
		}
	}
}
