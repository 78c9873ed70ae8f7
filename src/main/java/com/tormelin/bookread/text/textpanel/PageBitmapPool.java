package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import java.util.ArrayList;

/**
 * Keeps the bitmaps of released pages for reuse, so that turning pages does not allocate a screen
 * sized bitmap each time.
 */
public class PageBitmapPool {
	private static PageBitmapPool instance;
	private final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public static synchronized PageBitmapPool getInstance() {
		if (instance == null) {
			instance = new PageBitmapPool();
		}
		return instance;
	}

	/**
	 * A pooled bitmap of the size, or a new one.
	 */
	public synchronized Bitmap obtain(int width, int height) {
		for (int i = 0; i < bitmaps.size(); i++) {
			Bitmap b = bitmaps.get(i);
			if (b.getWidth() == width && b.getHeight() == height && !b.isRecycled()) {
				bitmaps.remove(i);
				return b;
			}
		}
		return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
	}

	public synchronized void release(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled() && bitmaps.size() < 4) {
			bitmaps.add(bitmap);
		}
	}

	public synchronized void clear() {
		for (Bitmap b : bitmaps) {
			b.recycle();
		}
		bitmaps.clear();
	}
}
