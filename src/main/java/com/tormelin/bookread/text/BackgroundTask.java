package com.tormelin.bookread.text;

import com.tormelin.changdulib.Logger;

/**
 * Started by applySettings: the page is laid out again with the settings, on the UI thread
 * (message 10 of the tool control handler).
 */
class BackgroundTask extends Thread {
	final TextViewerActivity activity;

	BackgroundTask(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.toolControlHandler.sendEmptyMessage(10);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
