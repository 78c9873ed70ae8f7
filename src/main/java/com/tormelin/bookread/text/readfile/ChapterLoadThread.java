/*
 * Loads the owner's chapters off the main thread, then signals refreshHandler, if it is set.
 */
package com.tormelin.bookread.text.readfile;

class ChapterLoadThread extends Thread {
	final ChapterIdentify owner;

	ChapterLoadThread(ChapterIdentify owner) {
		this.owner = owner;
	}

	@Override
    public void run() {
		owner.loadChapters();
		if (owner.refreshHandler == null)
			return;
		owner.refreshHandler.sendEmptyMessage(0);
	}
}
