package com.tormelin.setting;

import android.graphics.Bitmap;

class BitmapDisplayRunnable implements Runnable {

	final Bitmap bitmap;
	final ImageLoader.ImageLoadTask loader;

	BitmapDisplayRunnable(ImageLoader.ImageLoadTask imageloadtask, Bitmap bitmap1) {
		loader = imageloadtask;
		bitmap = bitmap1;
	}

	@Override
	public void run() {
		// Skips the bitmap if the view's tag no longer equals this task's url.
		if (loader.view.getTag().equals(loader.url))
			loader.onImageLoaded(loader.view, loader.url, bitmap);
	}
}
