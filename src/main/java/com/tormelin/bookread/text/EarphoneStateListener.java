package com.tormelin.bookread.text;

import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;

/**
 * Unplugging the earphones interrupts listening as a call does.
 */
class EarphoneStateListener extends EarphoneChangeBroadcastReceiver.EarphoneCallback {
	final TextViewerActivity activity;

	EarphoneStateListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		activity.onCallIn();
	}
}
