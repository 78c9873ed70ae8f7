package com.tormelin.download;

import android.os.RemoteException;

class PanelDownloadCallback extends DownloadCallback.DownloadCallbackStub {
	
	final DownloadPanel panel;

	PanelDownloadCallback(DownloadPanel paramDownloadPanel) {
		panel = paramDownloadPanel;
	}

	@Override
	public void onCompleted(int paramInt, String paramString)
			throws RemoteException {
		// Only events whose id and URL both match the panel's task close it. Events for other
		// tasks are ignored.
		if (this.panel.downloadInfo == null)
			return;
		if (panel.downloadInfo.getPackName() != null)
			if (panel.downloadInfo.getType() == paramInt
					&& panel.downloadInfo.getPackName().equals(paramString))
				this.panel.finish();
	}

	@Override
	public void onError(int paramInt, String paramString)
			throws RemoteException {
		// Only errors whose id and URL both match the panel's task close it.
		if (this.panel.downloadInfo == null)
			return;
		if (panel.downloadInfo.getPackName() != null)
			if (panel.downloadInfo.getType() == paramInt
					&& panel.downloadInfo.getPackName().equals(paramString))
				this.panel.finish();
	}

	@Override
	public void onPaused(int paramInt, String paramString)
			throws RemoteException {
	}

	@Override
	public void onLengthReceived(int paramInt1, String paramString, long paramLong)
			throws RemoteException {
	}

	@Override
	public void onProgress(int paramInt1, String paramString, int paramInt2)
			throws RemoteException {
		if (this.panel.downloadInfo == null)
			return;
		if (panel.downloadInfo.getPackName() != null)
			if (panel.downloadInfo.getType() == paramInt1
					&& panel.downloadInfo.getPackName().equals(paramString)) {
				// The progress value is in tenths of a percent, so 537 shows "53.7%".
				panel.progressBar.setProgress(paramInt2);
				panel.progressText.setText(""
						+ (float) paramInt2 / 10.0F + "%");
			}

	}

	@Override
	public void onWaiting(int paramInt, String paramString)
			throws RemoteException {
	}

	@Override
	public void onListChanged() throws RemoteException {
	}

	@Override
	public void onBytesReceived(int few, String paramString, long paramLong1, long paramLong2)
			throws RemoteException {
		
	}

	@Override
	public void onRemoved(int few, String paramString)
			throws RemoteException {
		// A cancel is handled exactly like an error, so it also closes the panel.
		this.onError(few, paramString);
	}
}
