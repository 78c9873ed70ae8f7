package com.tormelin.realvoice;

import android.content.Intent;

import com.tormelin.zone.chapterdownload.RechargePopup;

/**
 * The recharge offer shown when the coins do not suffice: a payment opens from the player.
 */
class RechargeCallback implements RechargePopup.RechargeListener {
	final RealVoiceActivity activity;

	RechargeCallback(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRechargeClosed() {
	}

	@Override
	public void onPayIntent(Intent intent) {
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
}
