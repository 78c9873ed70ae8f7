/*
 * Connects the activity to the download service once it is ready. It stores the bound service in
 * the activity's downloadService and registers the activity's DownloadStateListener, so progress
 * and state events reach the list; a RemoteException is only printed.
 */
package com.tormelin.game;

import android.os.RemoteException;

import com.tormelin.download.IDownloadService;
import com.tormelin.download.ServiceConnectionHelper;

class DownloadServiceListener extends ServiceConnectionHelper{
	final DownloadGameActivity activity;
		
	DownloadServiceListener(DownloadGameActivity activity) {
			super();
			this.activity = activity;
		}

	@Override
    public void onServiceReady() {
        super.onServiceReady();
        try {
        	activity.downloadService = this.getService();
            activity.downloadService.registerCallback(activity.downloadListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
