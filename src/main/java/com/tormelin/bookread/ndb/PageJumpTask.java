/*
 * Reads the chapter's start page from chapterStartPages when it runs and loads it with code 1362,
 * passing the value without clamping.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentRunnable;

class PageJumpTask extends PaymentRunnable {
	final PageIndexCallback parent;
	final int               index;

	PageJumpTask(PageIndexCallback parentParam, int indexParam) {
		parent = parentParam;
		index  = indexParam;
	}

	@Override
	public void run() {
        parent.activity.loadPage(parent.activity.chapterStartPages[index], 1362);
	}
}
