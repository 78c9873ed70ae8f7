package com.tormelin.bookread.text;

import com.tormelin.changdulib.Logger;

/**
 * Preloads the online chapter at currentOnlineIndex, then clears the loading flag.
 */
class OnlinePreloadThread extends Thread {
	final TextViewerActivity activity;

	OnlinePreloadThread(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.loadOnlineChapter(activity.currentOnlineIndex);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (activity.isLoading != null) {
				activity.isLoading.set(false);
			}
		}
	}
}
