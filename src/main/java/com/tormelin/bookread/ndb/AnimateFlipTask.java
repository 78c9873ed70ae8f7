/*
 * Loads the current page into the previous-page view with code 1562, the code that ComicHandler
 * handles by setting the side image and sliding it in.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentRunnable;

class AnimateFlipTask extends PaymentRunnable {
	final ComicActivity activity;

	AnimateFlipTask(ComicActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void run() {
        activity.loadPageInto(
				activity.currentPage, activity.prevImageView, 1562);
	}
}
