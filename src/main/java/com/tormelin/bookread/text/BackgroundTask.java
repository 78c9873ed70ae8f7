package com.tormelin.bookread.text;

import com.tormelin.changdulib.Logger;

/**
 * Saves the reading position off the UI thread when the reader goes to the background.
 */
class BackgroundTask extends Thread {
	final TextViewerActivity activity;

	BackgroundTask(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.recordReadingHistory();
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
