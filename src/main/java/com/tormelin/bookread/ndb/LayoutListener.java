/*
 * Debounces layout changes: each global layout pass cancels any pending relayoutRunnable and posts
 * it again 100 ms later. A burst of passes therefore ends in one run.
 */
package com.tormelin.bookread.ndb;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ComicActivity activity;

	LayoutListener(ComicActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void onGlobalLayout() {
		// Nothing is scheduled while layoutHandler is null.
		if (activity.layoutHandler != null) {
            activity.layoutHandler.removeCallbacks(activity.relayoutRunnable);
            activity.layoutHandler.postDelayed(activity.relayoutRunnable, 100L);
		}
	}
}
