package com.tormelin.common.data;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap work for pulled images.
 */
public class BitmapHelper {

	/**
	 * Draws a bitmap, stretched to width x height, inside a rectangle with rounded corners.
	 */
	public static class RoundBitmapMaker {
		private final int width;
		private final int height;
		private final float radius;

		public RoundBitmapMaker(int width, int height, float radius) {
			this.width = width;
			this.height = height;
			this.radius = radius;
		}

		public Bitmap makeRounded(Bitmap source) {
			if (source == null || width <= 0 || height <= 0) {
				return source;
			}
			Bitmap scaled = source.getWidth() == width && source.getHeight() == height
					? source : Bitmap.createScaledBitmap(source, width, height, true);
			Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
			return output;
		}
	}
}
