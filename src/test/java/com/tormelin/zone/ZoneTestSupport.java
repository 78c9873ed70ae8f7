package com.tormelin.zone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Runs the main looper while the zone's background requests (to the absent server) end. */
public final class ZoneTestSupport {

	private ZoneTestSupport() {
	}

	/** Runs the main looper, a tenth of a second at a time, until done says so (at most 60 s by the wall clock: the machine may be loaded). */
	public static boolean idleUntil(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			if (done.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
