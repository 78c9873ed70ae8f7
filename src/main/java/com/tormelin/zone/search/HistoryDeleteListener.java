package com.tormelin.zone.search;

import android.view.View;

/**
 * The confirmed delete of the hot panel: the keyword history is cleared and its tags go.
 */
class HistoryDeleteListener implements View.OnClickListener {
	final SearchActivity activity;

	HistoryDeleteListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		SearchItems.clearHistory();
		activity.hotPanelController.setHistoryTags(SearchItems.getHistoryKeywords(""));
	}
}
