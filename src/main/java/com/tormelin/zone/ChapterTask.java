package com.tormelin.zone;

import java.util.Timer;

/**
 * The timed check of the shelf's online books for new chapters: execute() starts a timer whose
 * ticks (ZoneTimerTask) run one ChapterUpdateChecker pass at a time; cancelAll() stops it when the
 * app is left.
 */
public class ChapterTask {

	/** Between two checks. */
	private static final long PERIOD = 30 * 60 * 1000L;

	/** A check is running; ticks meanwhile do nothing. */
	static volatile boolean requesting;

	private static Timer timer;

	/** Starts the timed checks; a running timer is kept. */
	public static synchronized void execute() {
		if (timer == null) {
			timer = new Timer("ChapterTask", true);
			timer.schedule(new ZoneTimerTask(), PERIOD, PERIOD);
		}
	}

	/** A tick of the timer, on its own thread. */
	static void onTimer() {
		if (requesting) {
			return;
		}
		requesting = true;
		new ChapterUpdateChecker().loadPendingUpdates(true, new ChapterUpdateChecker.UpdateCallback() {
			@Override
			public void onUpdated() {
				onResult(0);
			}
		});
	}

	/** A check ended (netEventType: its result); the next tick may start another. */
	static void onResult(Integer netEventType) {
		requesting = false;
	}

	public static synchronized void cancelAll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		requesting = false;
	}
}
