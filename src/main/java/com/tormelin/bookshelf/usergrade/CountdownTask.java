package com.tormelin.bookshelf.usergrade;

import java.util.TimerTask;

/**
 * One tick of the resend countdown: the screen's handler counts down on the main thread.
 */
class CountdownTask extends TimerTask {

	final PhoneBindingActivity activity;

	CountdownTask(PhoneBindingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.uiHandler.sendEmptyMessage(1001);
	}
}
