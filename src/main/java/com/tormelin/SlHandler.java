package com.tormelin;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the download-finished dialog of a screen; the message carries the download.
 */
class SlHandler extends Handler {

	private final BaseActivity activity;

	SlHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == BaseActivity.DIALOG_DOWNLOAD_END && !activity.isFinishing())
			activity.onDownloadComplete((com.tormelin.download.DownloadData) msg.obj);
	}
}
