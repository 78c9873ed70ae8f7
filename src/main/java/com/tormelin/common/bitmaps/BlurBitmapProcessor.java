package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: a box blur of the given radius, run twice across and down.
 */
public class BlurBitmapProcessor implements BitmapProcessor {

	private final int radius;
	/** Whether the source bitmap may be written over when it is mutable. */
	private final boolean reuse;

	public BlurBitmapProcessor(int radius, boolean reuse) {
		this.radius = radius;
		this.reuse = reuse;
	}

	@Override
	public Bitmap process(Bitmap source) {
		if (source == null || radius < 1) {
			return source;
		}
		Bitmap bitmap = reuse && source.isMutable() && source.getConfig() == Bitmap.Config.ARGB_8888
				? source : source.copy(Bitmap.Config.ARGB_8888, true);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] buffer = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			blur(pixels, buffer, w, h, radius, true);
			blur(buffer, pixels, w, h, radius, false);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One box blur pass along rows (horizontal) or columns, from in to out. */
	private static void blur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			int a = 0, red = 0, green = 0, blue = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[index(line, Math.max(0, Math.min(length - 1, i)), w, horizontal)];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				green += (p >> 8) & 0xff;
				blue += p & 0xff;
			}
			int div = 2 * r + 1;
			for (int i = 0; i < length; i++) {
				out[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8)
						| (blue / div);
				int leaving = in[index(line, Math.max(0, i - r), w, horizontal)];
				int entering = in[index(line, Math.min(length - 1, i + r + 1), w, horizontal)];
				a += (entering >>> 24) - (leaving >>> 24);
				red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				green += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				blue += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
