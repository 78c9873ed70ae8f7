/*
 * When run, passes the task's view and URL plus the stored argument array to deliverResult.
 */
package com.tormelin.setting;

class ImageLoadCallbackRunnable implements Runnable {

	final Object args[];
	final ImageLoader.ImageLoadTask loader;

	ImageLoadCallbackRunnable(ImageLoader.ImageLoadTask loader, Object args[]) {
		this.loader = loader;
		this.args = args;
	}

	@Override
	public void run() {
		loader.deliverResult(loader.view, loader.url, args);
	}
}
