package com.tormelin.zone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Runs the main looper while the zone's background requests (to the absent server) end. */
public final class ZoneTestSupport {

	private ZoneTestSupport() {
	}

	/** Runs the main looper, a tenth of a second at a time, until done says so (at most 15 s). */
	public static boolean idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			if (done.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
