package com.tormelin.util;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Times of the last accepted action per key, so that a repeated click within a given interval
 * is dropped.
 */
public class DebugFlags {

	private static final SparseArray<Long> lastTimes = new SparseArray<Long>();

	/**
	 * True, and the time is recorded, when more than interval ms have passed since the last
	 * accepted action of key; false otherwise.
	 */
	public static synchronized boolean has(int key, int interval) {
		long now = SystemClock.elapsedRealtime();
		Long last = lastTimes.get(key);
		if (last != null && now - last < interval)
			return false;
		lastTimes.put(key, now);
		return true;
	}

	/** Records an action of key now, or forgets key when interval is 0 or less. */
	public static synchronized void set(int key, int interval) {
		if (interval <= 0)
			lastTimes.remove(key);
		else
			lastTimes.put(key, SystemClock.elapsedRealtime());
	}

	/** Whether an action of key has been recorded. */
	public static synchronized boolean isEnabled(int key) {
		return lastTimes.get(key) != null;
	}
}
