package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * The text panel reports a changed reading position here; it is saved as the book's read record.
 */
class HistoryHandler extends Handler {
	final TextViewerActivity activity;

	HistoryHandler(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.textDraw != null) {
			activity.recordReadingHistory();
		}
	}
}
