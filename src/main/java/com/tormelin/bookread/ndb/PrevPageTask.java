package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentRunnable;

class PrevPageTask extends PaymentRunnable {
	final ComicActivity activity;

	PrevPageTask(ComicActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void run() {
		// Loads the page before currentPage; 1362 makes ComicHandler show it fitted to the screen.
		activity.loadPage(activity.currentPage - 1, 1362);
	}
}
