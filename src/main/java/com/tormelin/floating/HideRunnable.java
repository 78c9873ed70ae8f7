/*
 * Runs once the delay has passed after an image is shown; if the window still exists, it shows it
 * and slides it to the edge.
 */
package com.tormelin.floating;

class HideRunnable implements Runnable {
	final ImageShownCallback callback;

	HideRunnable(ImageShownCallback c) {
		callback = c;
	}

	@Override
	public void run() {
		if (callback.owner.suspendingView == null) {
			return;
		}
		callback.owner.showAfterWait();
		callback.owner.suspendingView.animateToEdge();
	}
}
