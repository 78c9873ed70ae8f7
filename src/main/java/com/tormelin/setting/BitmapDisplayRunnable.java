/*
 * Hands a loaded bitmap to its load task, but only while the task's view is still tagged with that
 * task's URL.
 */
package com.tormelin.setting;

import android.graphics.Bitmap;

class BitmapDisplayRunnable implements Runnable {

	final Bitmap bitmap;
	final ImageLoader.ImageLoadTask loader;

	BitmapDisplayRunnable(ImageLoader.ImageLoadTask loader, Bitmap bitmap) {
		this.loader = loader;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// A view reused for another URL carries a different tag by now, so the bitmap is dropped.
		if (loader.view.getTag().equals(loader.url))
			loader.onImageLoaded(loader.view, loader.url, bitmap);
	}
}
