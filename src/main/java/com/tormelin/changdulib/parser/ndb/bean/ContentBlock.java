package com.tormelin.changdulib.parser.ndb.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.changdulib.io.DataReader;

import java.io.IOException;
import java.util.List;

/**
 * A part of an NDB book's page that is shown: it holds the blocks within it once read.
 */
public class ContentBlock {

	protected List<ContentBlock> children;

	public List<ContentBlock> getChildren() {
		return children;
	}

	/** Forgets what was read of the block. */
	public void recycle() {
		children = null;
	}

	/**
	 * The picture of length bytes at the reader's position, scaled to fit width and height (its
	 * own size when they are 0); null when the bytes are no picture. key is the block's key,
	 * 0 for a picture that is stored plain.
	 */
	public static Drawable decodeDrawable(DataReader reader, int length, int key, int width, int height)
			throws IOException {
		byte[] data = new byte[length];
		reader.readFully(data);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
		if (bitmap == null)
			return null;
		if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		return new BitmapDrawable(bitmap);
	}
}
