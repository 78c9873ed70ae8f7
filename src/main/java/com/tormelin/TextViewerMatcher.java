package com.tormelin;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ActivityStack;

/**
 * Finds the text reader in the stack.
 */
class TextViewerMatcher implements ActivityStack.ActivityFilter {

	private final BaseActivity activity;

	TextViewerMatcher(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(BaseActivity other) {
		return other instanceof TextViewerActivity;
	}
}
