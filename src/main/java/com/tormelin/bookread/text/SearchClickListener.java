package com.tormelin.bookread.text;

import android.view.View;

/**
 * The search item of the top menu opens the search panel.
 */
class SearchClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	SearchClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideMenu();
		activity.showSearchPanel();
	}
}
