/*
 * Turns a transfer cancellation into onError with status 0 and no exception for the callback, then
 * notifies the events object and resets the downloader.
 */
package com.tormelin.admode.download;

class CancelListener implements com.nd.net.http.TransferHandler.OnCancelListener {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;
	final DownloadEvents events;

	CancelListener(DefaultDownloader downloader, DownloadFactory.DownloadCallback icallback, DownloadEvents cl) {
		this.downloader = downloader;
		this.callback = icallback;
		this.events = cl;
	}

	@Override
	public void onCancel(int sessionId) {
		if (this.callback != null) {
			this.callback.onError(0, null);
		}
		if (this.events != null) {
			this.events.onCancel();
		}
		// The reset runs even when both the callback and the events object are null.
		this.downloader.resetState();
	}
}
