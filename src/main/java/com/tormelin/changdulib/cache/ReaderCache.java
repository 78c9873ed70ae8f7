package com.tormelin.changdulib.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * What a reading screen keeps of its book while it shows it. Each cache that is made stays known
 * until it is released; clear() releases them all when the reader closes.
 */
public class ReaderCache {

	private static final List<ReaderCache> caches = new ArrayList<ReaderCache>();

	public ReaderCache() {
		synchronized (caches) {
			caches.add(this);
		}
	}

	public void release() {
		synchronized (caches) {
			caches.remove(this);
		}
	}

	public static void clear() {
		synchronized (caches) {
			caches.clear();
		}
	}
}
