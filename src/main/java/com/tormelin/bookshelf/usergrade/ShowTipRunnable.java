package com.tormelin.bookshelf.usergrade;

import android.view.View;

/**
 * Shows the gift rules tip once the screen's layout has run.
 */
class ShowTipRunnable implements Runnable {

	final GiftMoneyDetailsActivity activity;
	final View tipView;

	ShowTipRunnable(GiftMoneyDetailsActivity activity, View tipView) {
		this.activity = activity;
		this.tipView = tipView;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		tipView.setVisibility(View.VISIBLE);
		tipView.bringToFront();
	}
}
