package com.tormelin.bookread.ndb;

import android.os.Handler;
import android.os.Message;

/**
 * handleMessage only defers to Handler's default, which does nothing, so messages sent here have
 * no effect.
 */
class PlainHandler extends Handler {
	final NdbType1Activity activity;

	PlainHandler(NdbType1Activity activityParam) {
		activity = activityParam;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
	}
}
