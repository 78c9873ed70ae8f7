package com.tormelin.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the chat once the back key's delay has passed.
 */
class CloseHandler extends Handler {

	final SmsDetailActivity activity;

	CloseHandler(SmsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
