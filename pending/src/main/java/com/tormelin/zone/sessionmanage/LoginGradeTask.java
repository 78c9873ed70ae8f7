/*
 * Chains a login onto a payment flow: the payment work and its arguments belong to
 * PaymentCallback, and once it finishes this subclass starts a LoginTask for the saved account on
 * the shared thread pool.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.tormelin.zone.ndaction.PaymentCallback;
import com.tormelin.zone.sessionmanage.task.LoginTask;

class LoginGradeTask extends PaymentCallback {

	final UserLoginActivity activity;
	final UserSessionInfo account;

	LoginGradeTask(UserLoginActivity act, Activity context, Intent intent,
			String accountName, String accountPass, int payId,
			String payPassword, String orderIdForSubmit, String payType,
			String productId, boolean isGiveMonth, UserSessionInfo acc) {
		super(context, intent, accountName, accountPass, payId, payPassword,
				orderIdForSubmit, payType, productId, isGiveMonth);
		activity = act;
		account = acc;
	}

	/**
	 * The payment result is ignored; a LoginTask is started whatever the outcome, with no login
	 * listener.
	 */
	@Override
	protected void onPostExecute(Object e) {
		new LoginTask(activity, true,
				account, null, true).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

}
