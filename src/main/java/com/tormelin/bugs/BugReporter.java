package com.tormelin.bugs;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * Reports to a screen that the system runs out of memory, so that it frees its caches and starts
 * its content over (the screens' bitmaps are the first to fail then).
 */
public class BugReporter implements ComponentCallbacks2 {

	/** Told that memory ran out. */
	public interface Callback {
		void onReport();
	}

	private final Activity activity;

	private Callback callback;

	public BugReporter(Activity activity) {
		this.activity = activity;
		activity.getApplicationContext().registerComponentCallbacks(this);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onTrimMemory(int level) {
		if (level >= TRIM_MEMORY_RUNNING_CRITICAL && level < TRIM_MEMORY_UI_HIDDEN || level >= TRIM_MEMORY_COMPLETE)
			report();
	}

	@Override
	public void onLowMemory() {
		report();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	private void report() {
		if (activity.isFinishing()) {
			release();
			return;
		}
		if (callback != null)
			callback.onReport();
	}

	/** Stops the reports; call when the screen goes. */
	public void release() {
		activity.getApplicationContext().unregisterComponentCallbacks(this);
		callback = null;
	}
}
