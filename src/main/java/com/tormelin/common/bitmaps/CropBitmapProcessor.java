package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * Cuts the middle of a bitmap to an aspect ratio (width / height), then scales it to a width
 * (0 keeps the cut's width), times a factor.
 */
public class CropBitmapProcessor implements BitmapProcessor {

	private final float ratio;
	private final int width;
	private final float scale;

	public CropBitmapProcessor(float ratio, int width, float scale) {
		this.ratio = ratio;
		this.width = width;
		this.scale = scale;
	}

	@Override
	public Bitmap process(Bitmap source) {
		if (source == null || ratio <= 0 || Float.isInfinite(ratio) || Float.isNaN(ratio)) {
			return source;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		int cutW = w;
		int cutH = (int) (w / ratio);
		if (cutH > h) {
			cutH = h;
			cutW = (int) (h * ratio);
		}
		Bitmap cut = Bitmap.createBitmap(source, (w - cutW) / 2, (h - cutH) / 2, Math.max(1, cutW), Math.max(1, cutH));
		int targetW = (int) ((width > 0 ? width : cutW) * scale);
		int targetH = (int) (targetW / ratio);
		if (targetW <= 0 || targetH <= 0 || (targetW == cut.getWidth() && targetH == cut.getHeight())) {
			return cut;
		}
		return Bitmap.createScaledBitmap(cut, targetW, targetH, true);
	}
}
