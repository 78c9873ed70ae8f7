package com.tormelin;

import com.tormelin.common.ActivityStack;

/**
 * Finds another reader screen in the stack than the given one: opening a book closes the reader
 * that was open.
 */
class TextStateMatcher implements ActivityStack.ActivityFilter {

	private final BaseActivity activity;

	TextStateMatcher(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(BaseActivity other) {
		if (other == null || other == activity)
			return false;
		BaseActivity.ActivityType type = other.getActivityType();
		return type == BaseActivity.ActivityType.text_view || type == BaseActivity.ActivityType.magazine
				|| type == BaseActivity.ActivityType.magazine_online || type == BaseActivity.ActivityType.comic
				|| type == BaseActivity.ActivityType.cartoon_online;
	}
}
