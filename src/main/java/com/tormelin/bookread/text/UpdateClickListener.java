package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import com.tormelin.zone.push.PushUpdateManager;

/**
 * The update item of the top menu: marks the pushed update of this book as seen and reloads the
 * chapter list, so that new chapters show.
 */
class UpdateClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	UpdateClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideMenu();
		if (!TextUtils.isEmpty(activity.bookId)) {
			PushUpdateManager.setClicked(activity.bookId);
		}
		activity.refreshMenuItemState();
		activity.openChapterList();
	}
}
