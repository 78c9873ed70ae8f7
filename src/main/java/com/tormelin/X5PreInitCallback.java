package com.tormelin;

import com.tencent.smtt.sdk.QbSdk;
import com.tormelin.changdulib.Logger;

/**
 * Told when the X5 web view engine has loaded; false means the system web view is used.
 */
class X5PreInitCallback implements QbSdk.PreInitCallback {

	private final ApplicationInit app;

	X5PreInitCallback(ApplicationInit app) {
		this.app = app;
	}

	@Override
	public void onCoreInitFinished() {
	}

	@Override
	public void onViewInitFinished(boolean x5Loaded) {
		Logger.debug("X5 web view loaded: " + x5Loaded);
	}
}
