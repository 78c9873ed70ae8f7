/*
 * Reloads the current page with code 1462, which ComicHandler fits to the screen directly, without
 * the PageImage check that 1362 does.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentRunnable;

class ImageFitTask extends PaymentRunnable {
	final ComicActivity activity;

	ImageFitTask(ComicActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void run() {
		activity.loadPage(activity.currentPage, 1462);
	}
}
