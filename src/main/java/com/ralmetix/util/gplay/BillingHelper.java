package com.ralmetix.util.gplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Google Play billing service, which can't be had here: setup always reports
 * billing unavailable, so no purchase flow starts and nothing is ever bought; a purchase or
 * consume asked for anyway ends as failed.
 */
public class BillingHelper {

	public interface OnSetupFinishedListener {
		void onInitResult(PurchaseResult result);
	}

	public interface OnPurchaseFinishedListener {
		void onIabPurchaseFinished(PurchaseResult result, GooglePlayPurchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(GooglePlayPurchase purchase, PurchaseResult result);
	}

	private static final PurchaseResult UNAVAILABLE = new PurchaseResult(
			PurchaseResult.RESULT_BILLING_UNAVAILABLE, "Billing service unavailable");

	public BillingHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnSetupFinishedListener listener) {
		listener.onInitResult(UNAVAILABLE);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnPurchaseFinishedListener listener, String payload) {
		listener.onIabPurchaseFinished(UNAVAILABLE, null);
	}

	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
			OnPurchaseFinishedListener listener, String payload) {
		listener.onIabPurchaseFinished(UNAVAILABLE, null);
	}

	/**
	 * @return false: no purchase flow of this helper returns a result
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consume(GooglePlayPurchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, UNAVAILABLE);
	}

	public void dispose() {
	}
}
