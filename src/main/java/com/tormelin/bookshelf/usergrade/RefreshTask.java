package com.tormelin.bookshelf.usergrade;

import java.util.TimerTask;

/**
 * The chat's periodic refresh: what has come into the message database since is shown.
 */
class RefreshTask extends TimerTask {

	final SmsDetailActivity activity;

	RefreshTask(SmsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onNewMessageReceive();
	}
}
