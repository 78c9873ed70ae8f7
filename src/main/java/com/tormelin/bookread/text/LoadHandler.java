package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 ends the pause of auto-scrolling that a finished layout or a reward load started.
 */
class LoadHandler extends Handler {
	final TextViewerActivity activity;

	LoadHandler(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && activity.autoScrolling && activity.autoScroller != null) {
			activity.autoScroller.setActive(true);
		}
	}
}
