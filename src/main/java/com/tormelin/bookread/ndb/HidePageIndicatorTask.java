/*
 * Fades the page indicator out over 500 ms and then removes it from layout.
 */
package com.tormelin.bookread.ndb;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.tormelin.payment.PaymentRunnable;

class HidePageIndicatorTask extends PaymentRunnable {
	final ComicActivity activity;

	HidePageIndicatorTask(ComicActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void run() {
		// Acts only while the indicator exists and is visible, so later runs after it is gone do
		// nothing.
		if ((activity.pageIndicator != null)
				&& (activity.pageIndicator.getVisibility() == View.VISIBLE)) {
			AlphaAnimation alphaAni = new AlphaAnimation(1.0F, 0.0F);

			alphaAni.setDuration(500L);
			// The fade starts before the view is set to GONE so that the animation still plays on
			// the view as it hides.
			activity.pageIndicator.startAnimation(alphaAni);
			activity.pageIndicator.setVisibility(View.GONE);
		}
	}
}
