/*
 * Timer callback that posts a message with what 1001 to the phone login activity's handler on each
 * run, so the handling happens on that handler's thread rather than the timer's.
 */
package com.tormelin.zone.sessionmanage;

import android.os.Message;

import java.util.TimerTask;

class PhoneLoginTimerTask extends TimerTask {

	final PhoneLoginActivity activity;

	PhoneLoginTimerTask(PhoneLoginActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 1001;
		if (activity.handler != null)
			activity.handler.sendMessage(message);
	}
}
