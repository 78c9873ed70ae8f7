package com.tormelin;

import com.tencent.smtt.sdk.TbsListener;
import com.tormelin.changdulib.Logger;

/**
 * Logs the download and install of the X5 web view engine.
 */
class X5TbsListener implements TbsListener {

	private final ApplicationInit app;

	X5TbsListener(ApplicationInit app) {
		this.app = app;
	}

	@Override
	public void onDownloadFinish(int code) {
		Logger.debug("X5 download finished: " + code);
	}

	@Override
	public void onInstallFinish(int code) {
		Logger.debug("X5 install finished: " + code);
	}

	@Override
	public void onDownloadProgress(int progress) {
	}
}
