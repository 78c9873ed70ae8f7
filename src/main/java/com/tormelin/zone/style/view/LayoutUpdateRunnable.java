package com.tormelin.zone.style.view;

// 强制刷新
class LayoutUpdateRunnable implements Runnable {

	final StyleLayout layout;

	LayoutUpdateRunnable(StyleLayout styleLayout) {
		layout = styleLayout;
	}

	/**
	 * Defers scrollToCommentIfPending until the runnable is run.
	 */
	@Override
	public void run() {
		layout.scrollToCommentIfPending();
	}
}
