package com.tormelin.bookshelf.usergrade;

import android.view.View;

/**
 * A tap flips one privacy flag (recent reading or my comments) and saves both to the server.
 */
class ViewClickListener implements View.OnClickListener {

	final PrivateSettingActivity activity;

	ViewClickListener(PrivateSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		v.setSelected(!v.isSelected());
		activity.saveSettings(activity.recentReadView.isSelected() ? 1 : 0,
				activity.myCommentView.isSelected() ? 1 : 0);
	}
}
