/*
 * Loads the page at the bar's progress plus the chapter's start page, with code 1362.
 */
package com.tormelin.bookread.ndb;

import android.widget.SeekBar;

import com.tormelin.payment.PaymentRunnable;

class SeekTask extends PaymentRunnable {
	final PageSeekListener parent;
	final SeekBar           bar;
	final int               offset;

	SeekTask(PageSeekListener parentParam, SeekBar barParam, int offsetParam) {
		parent = parentParam;
		bar    = barParam;
		offset = offsetParam;
	}

	@Override
	public void run() {
		// Progress is read when the task runs, not when it was created.
		parent.activity.loadPage(bar.getProgress() + offset, 1362);
	}
}
