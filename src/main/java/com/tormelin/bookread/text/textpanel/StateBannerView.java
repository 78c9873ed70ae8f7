package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.view.View;
import java.util.Locale;

/**
 * The line below the text: the time and the battery on the left, the reading percent on the right.
 */
public class StateBannerView extends View {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float battery;
	private float percent;

	public StateBannerView(Context context) {
		super(context);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
	}

	public void setColor(int color) {
		textPaint.setColor(color);
		strokePaint.setColor(color);
		invalidate();
	}

	public void setTextSize(float size) {
		textPaint.setTextSize(size);
		requestLayout();
	}

	/**
	 * @return the battery level, 0 to 1
	 */
	public float getBattery() {
		return battery;
	}

	public void setBattery(float battery) {
		this.battery = Math.max(0, Math.min(1, battery));
		invalidate();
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
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = getPaddingTop() - fm.ascent;
		float left = getPaddingLeft();
		String time = DateFormat.format("HH:mm", System.currentTimeMillis()).toString();
		canvas.drawText(time, left, baseline, textPaint);
		left += textPaint.measureText(time) + textPaint.getTextSize() / 2;
		float h = textPaint.getTextSize() * 0.6f;
		float w = h * 2;
		float top = baseline - h;
		canvas.drawRect(left, top, left + w, baseline, strokePaint);
		canvas.drawRect(left + w, top + h / 4, left + w + 3, baseline - h / 4, textPaint);
		canvas.drawRect(left + 2, top + 2, left + 2 + (w - 4) * battery, baseline - 2, textPaint);
		String percentText = String.format(Locale.US, "%.1f%%", percent * 100);
		canvas.drawText(percentText, getWidth() - getPaddingRight() - textPaint.measureText(percentText),
				baseline, textPaint);
	}
}
