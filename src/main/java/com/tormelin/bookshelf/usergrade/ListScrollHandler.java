package com.tormelin.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;

/**
 * Scrolls the chat to its newest message (the last row).
 */
class ListScrollHandler extends Handler {

	final SmsDetailActivity activity;

	ListScrollHandler(SmsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing() || activity.messageList == null || activity.adapter == null) {
			return;
		}
		activity.messageList.setSelection(activity.adapter.getCount() - 1);
	}
}
