package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * The text panel reports a drawn page here: the percent, the state panel and the bookmark icon
 * follow the new position.
 */
class DrawFinishHandler extends Handler {
	final TextViewerActivity activity;

	DrawFinishHandler(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.textDraw == null) {
			return;
		}
		activity.refreshPercent();
		activity.progressHandler.sendEmptyMessage(0);
		activity.updateReadProgress();
	}
}
