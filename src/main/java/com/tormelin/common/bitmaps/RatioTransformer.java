package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Puts a bitmap, whole, in the middle of a canvas of an aspect ratio (width / height) filled with
 * a colour, scaled by a factor.
 */
public class RatioTransformer implements BitmapProcessor {

	private final float ratio;
	private final int fillColor;
	private final float scale;

	public RatioTransformer(float ratio, int fillColor, float scale) {
		this.ratio = ratio;
		this.fillColor = fillColor;
		this.scale = scale;
	}

	@Override
	public Bitmap process(Bitmap source) {
		if (source == null || ratio <= 0) {
			return source;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		int outW = w;
		int outH = (int) (w / ratio);
		if (outH < h) {
			outH = h;
			outW = (int) (h * ratio);
		}
		outW = Math.max(1, (int) (outW * scale));
		outH = Math.max(1, (int) (outH * scale));
		Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(fillColor);
		canvas.scale(scale, scale);
		canvas.drawBitmap(source, (outW / scale - w) / 2, (outH / scale - h) / 2, null);
		return out;
	}
}
