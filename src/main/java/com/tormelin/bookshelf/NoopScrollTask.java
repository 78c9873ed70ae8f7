package com.tormelin.bookshelf;

/**
 * Simple task that does absolutely nothing.
 */
class NoopScrollTask implements Runnable {
	
	final BookShelfScrollView scrollView;

	NoopScrollTask(BookShelfScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * Posting this task leaves the scroll view unchanged.
	 */
	public void run() {
	}
}
