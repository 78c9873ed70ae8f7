/*
 * Background thread whose only work is sending message 0 to offsetHandler, so the chapter lookup
 * itself runs on that handler's thread.
 */
package com.tormelin.bookread.ndb;

class StartHandlerThread extends Thread {
	final NdbType1Activity activity;

	StartHandlerThread(NdbType1Activity activityParam) {
		activity = activityParam;
	}

	@Override
	public void run() {
		activity.offsetHandler.sendEmptyMessage(0);
	}
}
