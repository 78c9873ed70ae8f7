package com.payplugin.assist;

import android.app.Activity;

/**
 * Stand-in for the Allinpay pay assistant SDK; its plugin app can't be had here, so every payment
 * answers "plugin not installed" (-1) and nothing is paid.
 */
public class PayAssist {

	public static int startPay(Activity activity, String payToken, String mode) {
		return -1;
	}
}
