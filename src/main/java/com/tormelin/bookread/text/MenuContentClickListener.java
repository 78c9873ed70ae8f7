package com.tormelin.bookread.text;

import android.view.View;

/**
 * The menu's contents button: the same as the contents item of the reader's menu.
 */
class MenuContentClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	MenuContentClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onMenuItemClick(activity.getString(com.tormelin.R.string.contents));
	}
}
