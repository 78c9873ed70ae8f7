/*
 * Calls hideControls on the held ComicActivity each time the task runs.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentRunnable;

class HideControlsTask extends PaymentRunnable {
	final ComicActivity activity;

	HideControlsTask(ComicActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void run() {
		activity.hideControls();
	}
}
