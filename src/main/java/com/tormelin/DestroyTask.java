package com.tormelin;

/**
 * After a screen is destroyed, its waiting dialog is closed so that its window does not leak.
 */
class DestroyTask implements Runnable {

	private final BaseActivity activity;

	DestroyTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideWaiting();
	}
}
