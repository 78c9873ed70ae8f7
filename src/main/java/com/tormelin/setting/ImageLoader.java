package com.tormelin.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image picker's thumbnails: each is made off the UI thread once and kept in a BitmapLruCache
 * of an eighth of the heap. Tasks that ask for a url while it is being made wait on that url's
 * StackOptimize and all get the bitmap when it is done.
 */
public class ImageLoader {

	private static final BitmapLruCache cache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 8));

	/** The urls being made, with the tasks that wait for them. */
	private static final HashMap<String, StackOptimize> loading = new HashMap<String, StackOptimize>();

	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	static final Handler handler = new Handler(Looper.getMainLooper());

	public static Bitmap getCachedBitmap(String key) {
		return cache.get(key);
	}

	/** A url whose bitmap left the cache is made again when it is next asked for. */
	public static void evict(String key) {
		synchronized (loading) {
			loading.remove(key);
		}
	}

	/** Shows task's url in its view: at once when cached, else when it is made. */
	public static void load(final ImageLoadTask task) {
		task.view.setTag(task.url);
		Bitmap bitmap = getCachedBitmap(task.url);
		if (bitmap != null) {
			task.onImageLoaded(task.view, task.url, bitmap);
			return;
		}
		final StackOptimize stack;
		synchronized (loading) {
			StackOptimize waiting = loading.get(task.url);
			if (waiting != null) {
				waiting.push(task);
				return;
			}
			stack = new StackOptimize();
			stack.push(task);
			loading.put(task.url, stack);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap made = null;
				try {
					made = task.createBitmap(task.view, task.url);
				} catch (OutOfMemoryError e) {
					cache.evictAll();
				}
				if (made != null) {
					cache.put(task.url, made);
				}
				synchronized (loading) {
					loading.remove(task.url);
				}
				handler.post(new BitmapStackDrainer(stack, task.url));
			}
		});
	}

	/** Drops the cached thumbnails (the picker closes). */
	public static void clear() {
		cache.evictAll();
	}

	/** The tasks that wait for one url. */
	static class StackOptimize extends Stack<ImageLoadTask> {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * One image for one view: by default the picture file at url, scaled down to about the view's
	 * size, shown when it is still the view's url.
	 */
	public static class ImageLoadTask {
		final View view;
		final String url;

		public ImageLoadTask(String url, ImageView view) {
			this.url = url;
			this.view = view;
		}

		/** Shows the bitmap on the UI thread once the view still shows this url. */
		public void postBitmap(Bitmap bitmap) {
			handler.post(new BitmapDisplayRunnable(this, bitmap));
		}

		/** The result with more than a bitmap: args[0] is the bitmap. */
		public void deliverResult(View view, String url, Object[] args) {
			onImageLoaded(view, url, args != null && args.length > 0 ? (Bitmap) args[0] : null);
		}

		public void onImageLoaded(View view, String url, Bitmap bitmap) {
			if (bitmap != null && !bitmap.isRecycled()) {
				((ImageView) view).setImageBitmap(bitmap);
			}
		}

		/** Runs off the UI thread. */
		public Bitmap createBitmap(View view, String url) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, options);
			int target = Math.max(view.getWidth(), 120);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= target && options.outHeight / (sample * 2) >= target) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(url, options);
		}
	}
}
