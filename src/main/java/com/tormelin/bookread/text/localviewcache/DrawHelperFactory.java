package com.tormelin.bookread.text.localviewcache;

import com.tormelin.bookread.text.readfile.PageMetrics;

/**
 * Makes the saved form of a page, and stores a closing reader's view cache.
 */
public class DrawHelperFactory {

	private DrawHelperFactory() {
	}

	public static SerPageDrawHelper create(PageMetrics pageInfo) {
		return new SerPageDrawHelper(pageInfo);
	}

	/**
	 * Writes the cache to disk on a background thread, under key.
	 */
	public static void put(final String key, final LocalViewCache cache) {
		new Thread() {
			@Override
			public void run() {
				LocalViewCacheStore.save(key, cache);
			}
		}.start();
	}
}
