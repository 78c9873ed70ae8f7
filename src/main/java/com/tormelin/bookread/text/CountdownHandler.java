/*
 * Drives a once-per-second reading countdown on the activity's repaint handler. Code 0 ticks
 * readIndex down and reschedules itself; code 1 cancels pending ticks.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

// Handler器,处理停留倒计时的
class CountdownHandler extends Handler {
	final TextViewerActivity activity;

	CountdownHandler(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		// Dropping queued messages of the same code keeps only one tick chain alive.
		activity.repaintHandler.removeMessages(msg.what);
		switch (msg.what) {
		case 0:
			activity.readIndex -= 1;
			if (activity.readIndex > 0) {
				if (activity.ttsPlayer != null && activity.ttsPlayer.isRunning()) {
					activity.ttsPlayer.setCountdown(activity.readIndex);
				}
				activity.repaintHandler.sendEmptyMessageDelayed(0, 1000);
			} else if (activity.readIndex == 0) {
				if (activity.ttsPlayer != null) {
					activity.ttsPlayer.setCountdown(0);
					activity.ttsPlayer.onCountdownFinished();
				}

				activity.fromReadFlag = false;
			}
			break;
		case 1:
			activity.repaintHandler.removeMessages(0);
			break;
		}
	}
}
