package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentRunnable;

class NextFlipTask extends PaymentRunnable {
	final ComicActivity activity;

	NextFlipTask(ComicActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void run() {
		// 1762 makes ComicHandler place the next page in nextImageView and then run the 1862 slide.
		activity.loadPageInto(activity.currentPage + 1, activity.nextImageView, 1762);
	}
}
