package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormelin.changdulib.env.LibEnvironment;
import com.tormelin.common.bitmaps.BitmapProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's {@link IDrawablePullover}: images are fetched through the same downloader as protocol
 * data, kept as files in the cache folder and as bitmaps in a memory cache shared by all pullovers.
 */
public class DrawablePullover implements IDrawablePullover {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** The url that each view waits for; a recycled view takes only its latest image. */
	private final Map<View, String> holders = new WeakHashMap<View, String>();

	/** Pulls held back while a list flings. */
	private final List<Runnable> paused = new ArrayList<Runnable>();

	private boolean pausing;

	/** Raised by destroy; pulls started before it deliver nothing. */
	private volatile int generation;

	@Override
	public void pullForImageView(String url, ImageView view) {
		pullForImageView(url, 0, 0, 0, 0, view);
	}

	@Override
	public void pullForImageView(String url, int defaultResId, ImageView view) {
		pullForImageView(url, defaultResId, 0, 0, 0, view);
	}

	@Override
	public void pullForImageView(String url, int defaultResId, int width, int height, int radius, ImageView view) {
		pullIntoView(url, defaultResId, width, height, radius, view, false);
	}

	@Override
	public void pullForImageView(String url, int defaultResId, int width, int height, int radius, int cornerFlags,
			ImageView view) {
		pullIntoView(url, defaultResId, width, height, radius, view, false);
	}

	@Override
	public void pullForViewBg(String url, int defaultResId, int width, int height, int radius, View view) {
		pullIntoView(url, defaultResId, width, height, radius, view, true);
	}

	@Override
	public void pullDrawable(Context context, String url, int defaultResId, int width, int height,
			OnPullDrawableListener listener) {
		pullDrawable(context, url, defaultResId, width, height, 0, listener);
	}

	@Override
	public void pullDrawable(Context context, String url, int defaultResId, int width, int height, int radius,
			OnPullDrawableListener listener) {
		pullForListener(url, defaultResId, width, height, radius, null, null, listener);
	}

	@Override
	public void pullDrawable(Context context, String url, int defaultResId, String saveKey,
			BitmapProcessor processor, OnPullDrawableListener listener) {
		pullForListener(url, defaultResId, 0, 0, 0, saveKey, processor, listener);
	}

	@Override
	public Bitmap pullDrawabeSync(Context context, String url) {
		return pullDrawabeSync(context, url, 0, 0);
	}

	@Override
	public Bitmap pullDrawabeSync(Context context, String url, int width, int height) {
		return load(url, width, height, 0, null, null);
	}

	@Override
	public void loadImage(String url, OnPullDrawableListener listener) {
		pullForListener(url, 0, 0, 0, 0, null, null, listener);
	}

	@Override
	public File getFile(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		File local = localFile(url);
		return local != null ? local : new File(cacheDir(), DataPullover.md5(url));
	}

	@Override
	public void pauseOnscroll(AbsListView listView, final AbsListView.OnScrollListener scrollListener) {
		if (listView == null) {
			return;
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				setPausing(scrollState == SCROLL_STATE_FLING);
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void resume() {
		setPausing(false);
	}

	@Override
	public void clearCache(Context context) {
		MEMORY.evictAll();
	}

	@Override
	public void releaseHolderCache() {
		synchronized (holders) {
			holders.clear();
		}
	}

	@Override
	public void releaseResource() {
		synchronized (paused) {
			paused.clear();
			pausing = false;
		}
	}

	@Override
	public void destroy() {
		generation++;
		releaseHolderCache();
		releaseResource();
	}

	/** Empties the memory cache that all pullovers share. */
	static void releaseMemory() {
		MEMORY.evictAll();
	}

	private void setPausing(boolean pause) {
		List<Runnable> resumed = null;
		synchronized (paused) {
			pausing = pause;
			if (!pause && !paused.isEmpty()) {
				resumed = new ArrayList<Runnable>(paused);
				paused.clear();
			}
		}
		if (resumed != null) {
			for (Runnable task : resumed) {
				EXECUTOR.execute(task);
			}
		}
	}

	private void execute(Runnable task) {
		synchronized (paused) {
			if (pausing) {
				paused.add(task);
				return;
			}
		}
		EXECUTOR.execute(task);
	}

	private void pullIntoView(final String url, int defaultResId, final int width, final int height,
			final int radius, final View view, final boolean background) {
		if (view == null) {
			return;
		}
		synchronized (holders) {
			holders.put(view, url);
		}
		Bitmap cached = TextUtils.isEmpty(url) ? null : MEMORY.get(memoryKey(url, width, height, radius));
		if (cached != null) {
			show(view, cached, background);
			return;
		}
		if (defaultResId != 0) {
			if (background) {
				view.setBackgroundResource(defaultResId);
			} else {
				((ImageView) view).setImageResource(defaultResId);
			}
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final int startGeneration = generation;
		execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, width, height, radius, null, null);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						String wanted;
						synchronized (holders) {
							wanted = holders.get(view);
						}
						if (startGeneration == generation && url.equals(wanted)) {
							show(view, bitmap, background);
						}
					}
				});
			}
		});
	}

	private static void show(View view, Bitmap bitmap, boolean background) {
		if (background) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		} else {
			((ImageView) view).setImageBitmap(bitmap);
		}
	}

	private void pullForListener(final String url, final int defaultResId, final int width, final int height,
			final int radius, final String saveKey, final BitmapProcessor processor,
			final OnPullDrawableListener listener) {
		final int startGeneration = generation;
		execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, width, height, radius, saveKey, processor);
				if (listener == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (startGeneration == generation) {
							listener.onPullDrawable(defaultResId, bitmap, url);
						}
					}
				});
			}
		});
	}

	/**
	 * The image of url at the asked size: from memory, else from its file, else fetched into its
	 * file first. Null when it can't be had.
	 */
	Bitmap load(String url, int width, int height, int radius, String saveKey, BitmapProcessor processor) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String key = memoryKey(saveKey != null ? saveKey : url, width, height, radius);
		Bitmap bitmap = processor == null ? MEMORY.get(key) : null;
		if (bitmap != null) {
			return bitmap;
		}
		File file = localFile(url);
		if (file == null) {
			file = new File(cacheDir(), DataPullover.md5(saveKey != null ? saveKey : url));
			if (!file.isFile() && !fetch(url, file)) {
				return null;
			}
		}
		bitmap = decode(file, width, height);
		if (bitmap == null) {
			return null;
		}
		if (radius > 0) {
			bitmap = new BitmapHelper.RoundBitmapMaker(bitmap.getWidth(), bitmap.getHeight(), radius)
					.makeRounded(bitmap);
		}
		if (processor != null) {
			bitmap = processor.process(bitmap);
		} else {
			MEMORY.put(key, bitmap);
		}
		return bitmap;
	}

	private static boolean fetch(String url, File file) {
		byte[] data = DataPullover.download(url, null);
		if (data == null || data.length == 0) {
			return false;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(part);
			out.write(data);
			out.close();
			out = null;
			return part.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Decodes file, shrunk by powers of two toward width x height and then scaled to it.
	 */
	private static Bitmap decode(File file, int width, int height) {
		String path = file.getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && width > 0 && height > 0
				&& (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return bitmap;
	}

	/** A url that names a file on this device, or null. */
	private static File localFile(String url) {
		if (url.startsWith("file://")) {
			return new File(url.substring("file://".length()));
		}
		return url.startsWith("/") ? new File(url) : null;
	}

	private static File cacheDir() {
		return new File(LibEnvironment.getContext().getCacheDir(), "images");
	}

	private static String memoryKey(String url, int width, int height, int radius) {
		return url + '#' + width + 'x' + height + 'r' + radius;
	}
}
