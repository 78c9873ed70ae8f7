/*
 * Fires once: when the timer is still active and a reading page is on top, it messages the handler
 * to open the prompt and then cancels the timer.
 */
package com.tormelin.bookread;

import java.util.TimerTask;

class EyestrainTask extends TimerTask {
	EyestrainTask(TimerStarter starter) {
		this.starter = starter;
	}
	final TimerStarter starter;

	@Override
	public void run() {
		if (EyestrainManager.timerActive && EyestrainManager.isReadingPage()) {
			if (EyestrainManager.handler != null) {
				EyestrainManager.handler.sendEmptyMessage(0);
			}
			
			EyestrainManager.cancelTimer();
		}
	}
}
