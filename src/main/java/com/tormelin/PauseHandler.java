package com.tormelin;

import android.os.Handler;
import android.os.Message;

/**
 * Restores the settings of the system a moment after a pause; the message carries whether the
 * screen was bound to the power-saving service.
 */
class PauseHandler extends Handler {

	private final BaseActivity activity;

	PauseHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.resumeOrgSet(((BaseActivity.BoolHolder) msg.obj).value);
	}
}
