package com.tormelin.bookread.text;

import android.view.View;

/**
 * The back button of the search panel: stops a running search and closes the panel.
 */
class SearchBackClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	SearchBackClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.hasSelection) {
			activity.handler.sendEmptyMessage(100004);
		}
		activity.hideSearchPanel();
	}
}
