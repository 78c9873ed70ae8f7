package com.tormelin.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;

/**
 * New messages came (a push, or the periodic refresh): the conversation is read again from the
 * database, marked read, and scrolled to its newest message.
 */
class NewMessageHandler extends Handler {

	final SmsDetailActivity activity;

	NewMessageHandler(SmsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing() || activity.peerEntry == null) {
			return;
		}
		int count = activity.messages == null ? 0 : activity.messages.size();
		activity.reloadMessages(Math.max(20, count + 1));
		if (activity.dbHelper != null) {
			activity.dbHelper.setReadState(activity.peerEntry.uid);
		}
		activity.handler.sendEmptyMessage(0);
	}
}
