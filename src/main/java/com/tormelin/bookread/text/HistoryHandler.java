package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * The text panel reports a synced read state here (TextDraw.syncReadState, as setFilePath opens
 * another chapter in place); the reading position is saved to the book's history.
 */
class HistoryHandler extends Handler {
	final TextViewerActivity activity;

	HistoryHandler(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.textDraw != null) {
			activity.saveProgress();
		}
	}
}
