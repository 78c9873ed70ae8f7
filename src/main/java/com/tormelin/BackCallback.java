package com.tormelin;

import com.tormelin.util.SwipeGestureListener;

/**
 * A right swipe on a screen closes it, when the screen allows that.
 */
class BackCallback implements SwipeGestureListener.SwipeCallback {

	private final BaseActivity activity;

	BackCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean consume() {
		return activity.onFlingExitExcute();
	}
}
