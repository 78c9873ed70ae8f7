package com.ralmetix.protocol.handler;

import android.app.Activity;

/**
 * Takes over the links of a pay page that it knows, instead of the web view loading them.
 */
public interface UrlHandler {
	boolean canHandle(String url);

	void handle(Activity activity, boolean closeAfterPay);
}
