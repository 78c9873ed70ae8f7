package com.tormelin.zone.ndaction;

import android.os.RemoteException;

import com.tormelin.changdulib.Logger;
import com.tormelin.download.DownloadData;
import com.tormelin.download.ServiceConnectionHelper;

/**
 * Queues the action's download once the download service is bound. A RemoteException is only
 * logged, and the task is not added.
 */
class DownloadServiceReceiver extends ServiceConnectionHelper {
	final DownloadNdAction action;
	final DownloadData data;

	DownloadServiceReceiver(DownloadNdAction action, DownloadData data) {
		this.action = action;
		this.data = data;
	}

	@Override
	public void onServiceReady() {
		try {
			getService().registerListener(data);
		} catch (RemoteException e) {
			Logger.e(e);
		}
	}
}
