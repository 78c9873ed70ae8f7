package com.tormelin;

import com.tormelin.bookread.text.localviewcache.LocalViewCache;
import com.tormelin.bookread.text.localviewcache.LocalViewCacheStore;

/**
 * Reads a saved view cache from the store into the application's map.
 */
class ViewCacheLoadTask implements Runnable {

	private final String key;

	ViewCacheLoadTask(int id) {
		this.key = String.valueOf(id);
	}

	@Override
	public void run() {
		LocalViewCache cache = LocalViewCacheStore.load(key);
		if (cache != null) {
			synchronized (ApplicationInit.class) {
				ApplicationInit.getViewCacheMap();
				ApplicationInit.putViewCache(key, cache);
			}
		}
	}
}
