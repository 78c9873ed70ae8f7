package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.util.Utils;

/**
 * The reading page's footer strip (getInfoHeight() high, at the bottom of the page): the time on
 * the left, the reading progress in the middle, the battery on the right, each text's baseline
 * centred in the strip. englishSign writes the battery as a percentage instead of the icon.
 */
public class InfoTextDrawer {

	private static final float INFO_HEIGHT_DP = 25.0f;

	private InfoTextDrawer() {
	}

	public static int getInfoHeight() {
		return Utils.dpToPxInt(INFO_HEIGHT_DP);
	}

	private static float baseline(Canvas canvas, Paint paint) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float top = canvas.getHeight() - getInfoHeight();
		return top + (getInfoHeight() - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;
	}

	public static void drawTime(Canvas canvas, Paint paint, String time) {
		canvas.drawText(time, PanelPadding.paddingLeft, baseline(canvas, paint), paint);
	}

	public static void drawProgress(Canvas canvas, Paint paint, String progress, boolean englishSign) {
		float x = (canvas.getWidth() - paint.measureText(progress)) / 2;
		canvas.drawText(progress, x, baseline(canvas, paint), paint);
	}

	/**
	 * battery is the level from 0 to 1. The icon is a body with the level filled in and a knob on
	 * its right, as high as the text.
	 */
	public static void drawBattery(Canvas canvas, Paint paint, float battery, boolean englishSign) {
		float right = canvas.getWidth() - PanelPadding.paddingRight;
		float y = baseline(canvas, paint);
		if (englishSign) {
			String level = Math.round(battery * 100) + "%";
			canvas.drawText(level, right - paint.measureText(level), y, paint);
			return;
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float height = (metrics.descent - metrics.ascent) * 0.6f;
		float width = height * 2;
		float knob = height / 4;
		float top = y - height;
		Paint.Style style = paint.getStyle();
		float stroke = paint.getStrokeWidth();
		paint.setStrokeWidth(Math.max(1, Utils.dpToPx(1)));
		paint.setStyle(Paint.Style.STROKE);
		RectF body = new RectF(right - knob - width, top, right - knob, y);
		canvas.drawRect(body, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(right - knob, top + height / 4, right, y - height / 4, paint);
		float level = Math.max(0, Math.min(1, battery));
		float inset = paint.getStrokeWidth() * 2;
		canvas.drawRect(body.left + inset, body.top + inset,
				body.left + inset + (body.width() - inset * 2) * level, body.bottom - inset, paint);
		paint.setStyle(style);
		paint.setStrokeWidth(stroke);
	}
}
