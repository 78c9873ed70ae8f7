/*
 * Turns to the next page on any message; InitFinishHandler posts one 100 ms after the first
 * pagination when a jump to the next page is pending.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class DelayedLayoutHandler extends Handler {
	final InitFinishHandler initFinishHandler;

	DelayedLayoutHandler(InitFinishHandler initFinishHandler) {
		this.initFinishHandler = initFinishHandler;
	}
	
	@Override
	public void handleMessage(Message msg) {
		initFinishHandler.activity.gotoNextPage(true, false, 0, false, false);
	}
}
