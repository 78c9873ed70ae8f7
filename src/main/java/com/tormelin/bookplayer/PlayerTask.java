/*
 * Runnable that refreshes the panel's countdown and swallows any exception it throws.
 */
package com.tormelin.bookplayer;

class PlayerTask implements Runnable {
	final ListenPanel listener;

	PlayerTask(ListenPanel panel) {
		listener = panel;
	}

	@Override
	public void run() {
		try {
			listener.refreshCountdown(false);
		} catch (Exception e) {
			// do nothing.
		}
	}
}
