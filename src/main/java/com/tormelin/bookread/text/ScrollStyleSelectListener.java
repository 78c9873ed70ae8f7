package com.tormelin.bookread.text;

import android.content.DialogInterface;

/**
 * The scroll style dialog: the chosen row becomes the auto-scroll style.
 */
class ScrollStyleSelectListener implements DialogInterface.OnClickListener {
	final TextViewerActivity activity;

	ScrollStyleSelectListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.scrollStyle = which;
		activity.settingContent.setScrollStyle(which);
		dialog.dismiss();
	}
}
