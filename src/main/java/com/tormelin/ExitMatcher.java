package com.tormelin;

import com.tormelin.common.ActivityStack;

/**
 * Finds a screen other than the given one that is still open: while there is one, closing the
 * given screen does not leave the app.
 */
class ExitMatcher implements ActivityStack.ActivityFilter {

	private final BaseActivity activity;

	ExitMatcher(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(BaseActivity other) {
		return other != null && other != activity && !other.isFinishing();
	}
}
