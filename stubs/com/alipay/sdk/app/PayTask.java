package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Stand-in for the Alipay SDK's pay task; the Alipay app can't be had here. It takes over the
 * Alipay links of a pay page as the SDK does, but every such payment ends cancelled by the user
 * (result "6001"): nothing is ever paid.
 */
public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return true when the link is an Alipay payment, which the callback then ends
	 */
	public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
		if (url == null || !url.toLowerCase().contains("alipay")) {
			return false;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(new H5PayResultModel("6001", ""));
			}
		});
		return true;
	}
}
