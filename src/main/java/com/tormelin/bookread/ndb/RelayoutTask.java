/*
 * Asks the activity's contentView for a new layout pass each time it runs.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentRunnable;

class RelayoutTask extends PaymentRunnable {
	final ComicActivity activity;

	RelayoutTask(ComicActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void run() {
		activity.contentView.requestLayout();
	}
}
