package com.tormelin.setting.power;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps the screen on while a book is read, and lets it sleep again after the reader has not
 * touched it for getDuration() milliseconds or when the screen leaves.
 */
public class KeepAwakeHelper {

	/** How long the screen stays on without a touch: 10 minutes. */
	public static final long DURATION = 10 * 60 * 1000L;

	/** The sleep that the last refresh() planned; a new refresh() replaces it. */
	private static Runnable pendingSleep;

	public static long getDuration() {
		return DURATION;
	}

	/** Turns the keep-screen-on flag on; returns the flag as it was before (0 or the flag). */
	public static int enable(Activity activity) {
		int before = activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return before;
	}

	/** Puts the flag back as enable() found it. */
	public static void restore(Activity activity, int savedState) {
		if ((savedState & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** Keeps the screen on for duration more milliseconds, then restores the saved state. */
	public static void refresh(final Activity activity, long duration, final int savedState) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View decor = activity.getWindow().getDecorView();
		if (pendingSleep != null) {
			decor.removeCallbacks(pendingSleep);
		}
		pendingSleep = new Runnable() {
			@Override
			public void run() {
				if (pendingSleep == this) {
					pendingSleep = null;
				}
				restore(activity, savedState);
			}
		};
		decor.postDelayed(pendingSleep, duration);
	}
}
