package com.tormelin.bookread.text;

import java.util.TimerTask;

/**
 * A tick of the reader's auto scroll timer: the page rolls by its step on the UI thread.
 */
class AutoScrollTask extends TimerTask {
	final TextViewerActivity activity;
	final int step;

	AutoScrollTask(TextViewerActivity activity, int step) {
		this.activity = activity;
		this.step = step;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.textDraw != null) {
					activity.textDraw.roll(step);
				}
			}
		});
	}
}
