package com.tormelin.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.setting.SchemeItem;

/**
 * Drawables of the reading colour schemes (a tile that shows a scheme: its background, colour or
 * picture, with a line of sample text in its text colour), and recycling of bitmap drawables.
 */
public class DrawableHelper {

	private static final String SAMPLE_TEXT = "Aa";

	/** The tile of a scheme: its picture (for a picture scheme) or its colour, with its text colour. */
	public static Drawable fromScheme(SchemeItem scheme) {
		if (scheme == null) {
			return null;
		}
		String picture = scheme.getType() == SchemeItem.TYPE_IMAGE ? scheme.getBackgroundPath() : null;
		return createColorDrawable(scheme.getBackgroundColor(), scheme.getTextColor(), picture);
	}

	/** A tile of backgroundColor (or of the picture at picturePath, tiled, when it loads) with sample text in textColor. */
	public static Drawable createColorDrawable(int backgroundColor, int textColor, String picturePath) {
		Bitmap picture = null;
		if (!TextUtils.isEmpty(picturePath)) {
			try {
				picture = BitmapFactory.decodeFile(picturePath);
			} catch (OutOfMemoryError e) {
				picture = null;
			}
		}
		return new SchemeDrawable(backgroundColor, textColor, picture);
	}

	/** Whether the drawable can still be drawn: not null and, for a bitmap, not recycled. */
	public static boolean isUsable(Drawable drawable) {
		if (drawable == null) {
			return false;
		}
		Bitmap bitmap = getBitmap(drawable);
		return bitmap == null || !bitmap.isRecycled();
	}

	/** Frees the bitmap behind a drawable. */
	public static void recycle(Drawable drawable) {
		if (drawable == null) {
			return;
		}
		drawable.setCallback(null);
		Bitmap bitmap = getBitmap(drawable);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	private static Bitmap getBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		if (drawable instanceof SchemeDrawable) {
			return ((SchemeDrawable) drawable).picture;
		}
		return null;
	}

	static class SchemeDrawable extends Drawable {
		final Bitmap picture;
		private final int backgroundColor;
		private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SchemeDrawable(int backgroundColor, int textColor, Bitmap picture) {
			this.backgroundColor = backgroundColor;
			this.picture = picture;
			if (picture != null) {
				backgroundPaint.setShader(new BitmapShader(picture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			} else {
				backgroundPaint.setColor(backgroundColor);
			}
			textPaint.setColor(textColor);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			if (picture != null && picture.isRecycled()) {
				backgroundPaint.setShader(null);
				backgroundPaint.setColor(backgroundColor);
			}
			canvas.drawRect(bounds, backgroundPaint);
			textPaint.setTextSize(bounds.height() / 3f);
			float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(SAMPLE_TEXT, bounds.exactCenterX(), baseline, textPaint);
		}

		@Override
		public void setAlpha(int alpha) {
			backgroundPaint.setAlpha(alpha);
			textPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			backgroundPaint.setColorFilter(colorFilter);
			textPaint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
