package com.tormelin.bookread.text;

import com.tormelin.bookread.text.textpanel.PageBitmapPool;
import com.tormelin.bugs.BugReporter;

/**
 * When memory runs out while reading, the spare page bitmaps are given back.
 */
class BugReportListener implements BugReporter.Callback {
	final TextViewerActivity activity;

	BugReportListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReport() {
		PageBitmapPool.getInstance().clear();
	}
}
