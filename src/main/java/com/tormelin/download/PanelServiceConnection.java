/*
 * When the download service connects, this stores it on the panel and registers the panel's
 * callback and task listener. Only then does it set serviceBound. A RemoteException is logged and
 * leaves the flag unchanged.
 */
package com.tormelin.download;

import android.os.RemoteException;

import com.tormelin.changdulib.Logger;

class PanelServiceConnection extends ServiceConnectionHelper {
	
	final DownloadPanel panel;

	PanelServiceConnection(DownloadPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onServiceReady() {
		try {
			this.panel.downloadService = this.getService();
			this.panel.downloadService.registerCallback(this.panel.downloadCallback);
			this.panel.downloadService.registerListener(this.panel.downloadInfo);
			panel.serviceBound = true;
			return;
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}
}
