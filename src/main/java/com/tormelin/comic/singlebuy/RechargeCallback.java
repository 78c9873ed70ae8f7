/*
 * Listener for the recharge popup. Closing the popup ends the purchase activity. A non-null pay
 * intent is started before the activity finishes.
 */
package com.tormelin.comic.singlebuy;

import android.content.Intent;

import com.tormelin.zone.chapterdownload.RechargePopup;

class RechargeCallback implements RechargePopup.RechargeListener {
	final SingleBuyActivity activity;
	RechargeCallback(SingleBuyActivity _this) {
		activity = _this;
	}
	@Override
	public void onRechargeClosed() {
		activity.finish();
	}
	@Override
	public void onPayIntent(Intent intent) {
		if (null != intent)
			activity.startActivity(intent);
		activity.finish();
	}
}
