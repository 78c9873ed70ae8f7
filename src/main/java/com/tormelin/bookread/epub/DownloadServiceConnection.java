package com.tormelin.bookread.epub;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.download.IDownloadService;

/**
 * Hands the download service to the EPUB purchase screen while it is bound.
 */
class DownloadServiceConnection implements ServiceConnection {
	final EpubRechargeActivity activity;

	DownloadServiceConnection(EpubRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.downloadService = IDownloadService.DownloadServiceStub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.downloadService = null;
	}
}
