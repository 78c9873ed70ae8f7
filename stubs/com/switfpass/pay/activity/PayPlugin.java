package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

/**
 * Stand-in for the SwiftPass SDK's pay plugin; WeChat can't be had here, so the payment is
 * refused: it throws, and nothing is paid.
 */
public class PayPlugin {

	public static void unifiedAppPay(Activity activity, RequestMsg msg) {
		throw new IllegalStateException("WeChat pay is not available");
	}
}
