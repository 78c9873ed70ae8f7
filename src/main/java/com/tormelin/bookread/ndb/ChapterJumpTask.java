/*
 * Loads the page offset chosen by ChapterSelectCallback with code 1362, the code that ComicHandler
 * turns into a screen-fitted display.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentRunnable;

class ChapterJumpTask extends PaymentRunnable {
	final ChapterSelectCallback parent;
	final int                   offset;

	ChapterJumpTask(ChapterSelectCallback parentParam, int offsetParam){
		parent = parentParam;
		offset = offsetParam;
	}

	@Override
	public void run() {
        parent.activity.loadPage(offset, 1362);
	}
}
