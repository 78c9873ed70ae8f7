package com.tormelin.bookread.text;

/**
 * Opens the next chapter of a web book from its local record (LocalChapterThread does the work).
 */
class WebPreloadThread extends Thread {
	final TextViewerActivity activity;

	WebPreloadThread(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new LocalChapterThread(activity).run();
	}
}
