/*
 * Receives recharge popup events during the buy-all flow. Closing the popup or choosing a payment
 * finishes the owner's activity, and a non-null payment intent is started first.
 */
package com.tormelin.zone.chapterdownload;

import android.content.Intent;

class RechargeResultListener implements RechargePopup.RechargeListener {
	final BuyAllButtonListener buyAllListener;
	RechargeResultListener(final BuyAllButtonListener listener){
		this.buyAllListener = listener;
	}
	
	@Override
	public void onRechargeClosed() {
    	if (buyAllListener.owner.activity != null) {
    		buyAllListener.owner.activity.finish(); 
    	}
	}
	@Override
	public void onPayIntent(Intent i) {
    	// With a null activity nothing happens, and the payment intent is not started either.
    	if (buyAllListener.owner.activity != null) {
    		if (i != null) {
    			buyAllListener.owner.activity.startActivity(i);
			}
    		buyAllListener.owner.activity.finish(); 
    	}
	}
}
