/*
 * Refreshes the activity's text view on every message, whatever its code or content.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class RefreshHandler2 extends Handler {
	
	final TextViewerActivity activity;

	RefreshHandler2(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.refreshTextView();
	}
}
