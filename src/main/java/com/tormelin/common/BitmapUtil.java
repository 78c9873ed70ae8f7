package com.tormelin.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.TextCanvas;
import com.tormelin.changdulib.env.LibEnvironment;
import com.tormelin.common.data.BitmapHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmaps and drawables: loading, sizing, recycling and saving. Bitmaps of resources are kept
 * until {@link #releaseDrawable(int)}.
 */
public class BitmapUtil {

	private static final SparseArray<Bitmap> RESOURCE_BITMAPS = new SparseArray<Bitmap>();

	/** The folder of the images that chapters show, under the app's folder on the primary storage. */
	private static final String IMAGE_FOLDER = "/Tormelin/download/images/";

	/** The tallest that an image of a chapter is drawn (the page's height). */
	private static int maxImageHeight = Integer.MAX_VALUE;

	private static Resources resources() {
		return LibEnvironment.getContext().getResources();
	}

	/** The bitmap of a drawable resource, decoded once. */
	public static synchronized Bitmap getBitmap(int resId) {
		Bitmap bitmap = RESOURCE_BITMAPS.get(resId);
		if (isInvalid(bitmap)) {
			bitmap = BitmapFactory.decodeResource(resources(), resId);
			if (bitmap != null) {
				RESOURCE_BITMAPS.put(resId, bitmap);
			}
		}
		return bitmap;
	}

	/** Drops and recycles the kept bitmap of a resource. */
	public static synchronized void releaseDrawable(int resId) {
		Bitmap bitmap = RESOURCE_BITMAPS.get(resId);
		RESOURCE_BITMAPS.remove(resId);
		recycle(bitmap);
	}

	/** The size of a drawable resource as it is drawn. */
	public static CoverDrawable getDrawableSize(int resId) {
		Drawable drawable = resources().getDrawable(resId);
		return new CoverDrawable(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}

	public static CoverDrawable getImageSize(int resId) {
		return getDrawableSize(resId);
	}

	public static CoverDrawable getBitmapSize(int resId) {
		return getDrawableSize(resId);
	}

	public static CoverDrawable createCover(int resId) {
		return getDrawableSize(resId);
	}

	public static CoverDrawable loadCoverDrawable(int resId) {
		return getDrawableSize(resId);
	}

	public static CoverDrawable getCoverDrawable(int resId) {
		return getDrawableSize(resId);
	}

	/**
	 * A size given in unit (a TypedValue.COMPLEX_UNIT_..., 1 for dp), in pixels.
	 */
	public static CoverDrawable getCoverSize(int width, int height, int unit) {
		return new CoverDrawable(
				(int) TypedValue.applyDimension(unit, width, resources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(unit, height, resources().getDisplayMetrics()));
	}

	/** A drawable of the image file at path; null when it can't be read. */
	public static Drawable loadDrawable(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : toDrawable(bitmap);
	}

	public static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(resources(), bitmap);
	}

	/** Null or recycled: no picture to use. */
	public static boolean isRecycled(Bitmap bitmap) {
		return bitmap == null || bitmap.isRecycled();
	}

	/** Null or recycled. */
	public static boolean isInvalid(Bitmap bitmap) {
		return bitmap == null || bitmap.isRecycled();
	}

	public static boolean isBitmapInvalid(Bitmap bitmap) {
		return isInvalid(bitmap);
	}

	public static boolean isDrawableInvalid(Drawable drawable) {
		return drawable == null || (drawable instanceof BitmapDrawable
				&& isInvalid(((BitmapDrawable) drawable).getBitmap()));
	}

	/** True while bitmap is one of the kept resource bitmaps, which must not be recycled. */
	public static synchronized boolean isInUse(Bitmap bitmap) {
		return bitmap != null && RESOURCE_BITMAPS.indexOfValue(bitmap) >= 0;
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled() && !isInUse(bitmap)) {
			bitmap.recycle();
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		recycle(bitmap);
	}

	public static void recycleDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			recycle(((BitmapDrawable) drawable).getBitmap());
		}
	}

	/** Recycles old once replacement, a new bitmap, stands in its place. */
	public static void replaceBitmap(Bitmap old, Bitmap replacement) {
		if (old != replacement) {
			recycle(old);
		}
	}

	public static void recycleIfChanged(Bitmap old, Bitmap replacement) {
		replaceBitmap(old, replacement);
	}

	/** bitmap in ARGB_8888, the form that the drawing code expects. */
	public static Bitmap normalize(Bitmap bitmap) {
		if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			return bitmap;
		}
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	public static Bitmap roundCorner(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapHelper.RoundBitmapMaker(bitmap.getWidth(), bitmap.getHeight(), radius)
				.makeRounded(bitmap);
	}

	/** What view shows now, drawn into a new bitmap. */
	public static Bitmap createBitmapFromView(View view) {
		int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
		int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes bitmap as a JPEG of quality to path, and recycles it when recycle is set.
	 */
	public static boolean saveBitmap(Bitmap bitmap, int quality, String path, boolean recycle) {
		if (isInvalid(bitmap) || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			if (recycle) {
				recycle(bitmap);
			}
		}
	}

	/**
	 * A tile of background colour with icon above label (textSize in sp, padding in dp).
	 */
	public static Bitmap createLabeledBitmap(Context context, String label, int background, float textSize,
			float padding, int textColor, Drawable icon) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		int pad = (int) (padding * density);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize * scaled);
		paint.setTextAlign(Paint.Align.CENTER);
		int textWidth = (int) paint.measureText(label == null ? "" : label);
		int iconWidth = icon == null ? 0 : icon.getIntrinsicWidth();
		int iconHeight = icon == null ? 0 : icon.getIntrinsicHeight();
		int width = Math.max(textWidth, iconWidth) + pad * 2;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		int textHeight = (int) (metrics.descent - metrics.ascent);
		int height = iconHeight + textHeight + pad * 3;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(background);
		if (icon != null) {
			int left = (width - iconWidth) / 2;
			icon.setBounds(left, pad, left + iconWidth, pad + iconHeight);
			icon.draw(canvas);
		}
		if (label != null) {
			canvas.drawText(label, width / 2f, pad * 2 + iconHeight - metrics.ascent, paint);
		}
		return bitmap;
	}

	/** The folder of the images of a chapter. */
	public static String getImageDir(String bookId, String chapterId) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_FOLDER + bookId + "/" + chapterId;
	}

	public static void setMaxHeight(int height) {
		maxImageHeight = height > 0 ? height : Integer.MAX_VALUE;
	}

	/** The height that image name of a chapter takes on a page of the screen's width (0 when it can't be read). */
	public static float getImageHeight(String name, String bookId, String chapterId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(getImageDir(bookId, chapterId) + "/" + name, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return 0;
		}
		int width = resources().getDisplayMetrics().widthPixels;
		return Math.min(maxImageHeight, options.outHeight * Math.min(1f, width / (float) options.outWidth));
	}

	/** Draws the image that note names at top, centred and fitted to the page; returns the height it takes. */
	public static float drawImage(PageBitmap page, TextCanvas.NoteText note, Paint paint, float top, boolean computeOnly) {
		Bitmap bitmap = BitmapFactory.decodeFile(getImageDir(note.bookId, note.chapterId) + "/" + note.name);
		if (bitmap == null) {
			return 0;
		}
		float scale = Math.min(1f, Math.min(page.getPageWidth() / (float) bitmap.getWidth(), maxImageHeight / (float) bitmap.getHeight()));
		int width = (int) (bitmap.getWidth() * scale);
		int height = (int) (bitmap.getHeight() * scale);
		if (!computeOnly && page.getCanvas() != null) {
			int left = (page.getPageWidth() - width) / 2;
			page.getCanvas().drawBitmap(bitmap, null, new Rect(left, (int) top, left + width, (int) top + height), paint);
		}
		bitmap.recycle();
		return height;
	}
}
