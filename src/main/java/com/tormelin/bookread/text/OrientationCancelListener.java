package com.tormelin.bookread.text;

import android.content.DialogInterface;

/**
 * Dialog 456: cancel keeps the orientation.
 */
class OrientationCancelListener implements DialogInterface.OnClickListener {
	final TextViewerActivity activity;

	OrientationCancelListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
