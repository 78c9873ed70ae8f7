/*
 * Dialog button handler that starts a download of the activity's appInfo through
 * PushAppDownloadService, then dismisses the dialog and finishes the activity.
 */
package com.tormelin.common;

import android.content.DialogInterface;

class DownloadDialogConfirmListener implements DialogInterface.OnClickListener {

	final DownloadAppDialogActivity activity;
	
	DownloadDialogConfirmListener(DownloadAppDialogActivity _activity){
		activity = _activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
	PushAppDownloadService.startDownload(activity.appInfo);
	dialog.dismiss();
	activity.finish();
    }

}
