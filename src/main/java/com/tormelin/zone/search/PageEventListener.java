package com.tormelin.zone.search;

import android.os.Bundle;

/**
 * A search asked for while the search screen is in front: its keyword goes into the input and is
 * searched; without one the screen stays as it is.
 */
class PageEventListener implements SearchEventManager.Listener {
	final SearchActivity activity;

	PageEventListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onSearchRequested(Bundle extras) {
		if (extras != null) {
			activity.getIntent().putExtras(extras);
			activity.handleIntentKeyword();
		}
		return true;
	}
}
