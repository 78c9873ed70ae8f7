package com.tormelin.bookread.text;

/**
 * Reloads the current chapter from its source and tells the UI handler when done.
 */
class ReloadThread extends Thread {
	final TextViewerActivity activity;

	ReloadThread(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new ReloadChapterRunnable(activity).run();
	}
}
