package com.tormelin.bookread.text;

import android.content.DialogInterface;

/**
 * Dialog 456: the chosen row is the stored orientation shifted by one (row 0 is -1, follow the sensor).
 */
class OrientationChoiceListener implements DialogInterface.OnClickListener {
	final TextViewerActivity activity;

	OrientationChoiceListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.settingContent.setScreenOrientation(which - 1);
		activity.setScreen(which - 1);
		dialog.dismiss();
	}
}
