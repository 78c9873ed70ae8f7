/*
 * Pops every waiting load task off the shared stack and posts each one the bitmap cached under
 * arg, which is looked up again for each task.
 */
package com.tormelin.setting;

import android.graphics.Bitmap;

final class BitmapStackDrainer implements Runnable {

	final ImageLoader.StackOptimize stack;
	final String arg;

	BitmapStackDrainer(ImageLoader.StackOptimize stack, String arg) {
		this.stack = stack;
		this.arg = arg;
	}

	@Override
	public void run() {
		while (!stack.empty()) {
			ImageLoader.ImageLoadTask task = stack.pop();
			Bitmap bitmap = ImageLoader.getCachedBitmap(arg);
			task.postBitmap(bitmap);
		}
	}
}
