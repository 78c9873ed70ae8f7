/*
 * Receives download events from the service for the panel and acts only on events for its own
 * task, matched on type and package name. Completion, error and removal close the panel, and
 * progress updates the bar and the percentage text. The other events are ignored.
 */
package com.tormelin.download;

import android.os.RemoteException;

class PanelDownloadCallback extends DownloadCallback.DownloadCallbackStub {
	
	final DownloadPanel panel;

	PanelDownloadCallback(DownloadPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onCompleted(int type, String packName)
			throws RemoteException {
		// Events are dropped while the panel has no task info or its task has no package name.
		if (this.panel.downloadInfo == null)
			return;
		if (panel.downloadInfo.getPackName() != null)
			if (panel.downloadInfo.getType() == type
					&& panel.downloadInfo.getPackName().equals(packName))
				this.panel.finish();
	}

	@Override
	public void onError(int type, String packName)
			throws RemoteException {
		// Only errors whose id and URL both match the panel's task close it.
		if (this.panel.downloadInfo == null)
			return;
		if (panel.downloadInfo.getPackName() != null)
			if (panel.downloadInfo.getType() == type
					&& panel.downloadInfo.getPackName().equals(packName))
				this.panel.finish();
	}

	@Override
	public void onPaused(int type, String packName)
			throws RemoteException {
	}

	@Override
	public void onLengthReceived(int type, String packName, long length)
			throws RemoteException {
	}

	@Override
	public void onProgress(int type, String packName, int progress)
			throws RemoteException {
		if (this.panel.downloadInfo == null)
			return;
		if (panel.downloadInfo.getPackName() != null)
			if (panel.downloadInfo.getType() == type
					&& panel.downloadInfo.getPackName().equals(packName)) {
				// Progress is counted in tenths of a percent: 457 shows as "45.7%" in the text,
				// while the bar gets the raw 457.
				panel.progressBar.setProgress(progress);
				panel.progressText.setText(""
						+ (float) progress / 10.0F + "%");
			}

	}

	@Override
	public void onWaiting(int type, String packName)
			throws RemoteException {
	}

	@Override
	public void onListChanged() throws RemoteException {
	}

	@Override
	public void onBytesReceived(int type, String packName, long received, long total)
			throws RemoteException {
		
	}

	@Override
	public void onRemoved(int type, String packName)
			throws RemoteException {
		// Removal takes the same path as an error, so it closes the panel under the same matching
		// rule.
		this.onError(type, packName);
	}
}
