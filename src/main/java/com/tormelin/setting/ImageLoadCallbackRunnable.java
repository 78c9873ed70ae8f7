package com.tormelin.setting;

/**
 * Delivers the task's result with the task's own view and url plus args.
 */
class ImageLoadCallbackRunnable implements Runnable {

	final Object args[];
	final ImageLoader.ImageLoadTask loader;

	ImageLoadCallbackRunnable(ImageLoader.ImageLoadTask imageloadtask, Object aobj[]) {
		loader = imageloadtask;
		args = aobj;
	}

	@Override
	public void run() {
		loader.deliverResult(loader.view, loader.url, args);
	}
}
