package com.tormelin.bookread.text;

import android.content.DialogInterface;

/**
 * Dialogs 457/458: cancel leaves the other audio playing and does not start listening.
 */
class AudioCancelListener implements DialogInterface.OnClickListener {
	final TextViewerActivity activity;

	AudioCancelListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
