package com.tormelin;

/**
 * Closes the screen after a swipe, once the keyboard has gone.
 */
class FlingExitTask implements Runnable {

	private final BaseActivity activity;

	FlingExitTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
