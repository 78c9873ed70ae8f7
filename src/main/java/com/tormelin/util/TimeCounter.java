package com.tormelin.util;

import android.os.SystemClock;

/** Measures the time since it was made, e.g. how long a book has been open. */
public class TimeCounter {

	private final long startTime = SystemClock.elapsedRealtime();

	/** The milliseconds since this counter was made. */
	public long getElapsedTime() {
		return SystemClock.elapsedRealtime() - startTime;
	}
}
