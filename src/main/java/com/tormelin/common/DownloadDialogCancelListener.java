/*
 * Dialog button handler that dismisses the dialog and then finishes its owning
 * DownloadAppDialogActivity without starting any download.
 */
package com.tormelin.common;

import android.content.DialogInterface;

class DownloadDialogCancelListener implements DialogInterface.OnClickListener {

	final DownloadAppDialogActivity activity;
	
	DownloadDialogCancelListener(DownloadAppDialogActivity _activity){
		activity = _activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
	activity.finish();
    }

}
