package com.tormelin.bookread.text;

/**
 * Loads the page of the online chapter list that holds the current chapter.
 */
class ChapterListTask implements Runnable {
	final TextViewerActivity activity;

	ChapterListTask(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.roDownloader != null) {
			activity.roDownloader.startLoad(Math.max(activity.chapterIndex, 0) / 20 + 1, 20);
		}
	}
}
