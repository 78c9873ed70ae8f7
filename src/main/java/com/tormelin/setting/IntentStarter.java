/*
 * Recharge-popup listener that starts the payment intent from the font adapter's activity when
 * both the intent and the activity are non-null. Closing the popup does nothing.
 */
package com.tormelin.setting;

import android.content.Intent;

import com.tormelin.zone.chapterdownload.RechargePopup;

class IntentStarter implements RechargePopup.RechargeListener {
	final FontAdapter owner;
	
	IntentStarter(FontAdapter fontadapter) {
		owner = fontadapter;
	}

	@Override
	public void onPayIntent(Intent i) {
			if (owner.activity != null && i != null) {
				owner.activity.startActivity(i);
			}
	}

	@Override
	public void onRechargeClosed() {
		
	}
}
