/*
 * Relays transfer errors. A non-zero status calls onResume on the events object and passes the
 * status and exception to the callback. A zero status notifies neither of them.
 */
package com.tormelin.admode.download;

class CancellableErrorListener implements com.nd.net.http.TransferHandler.OnErrorListener {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;
	final DownloadEvents events;

	CancellableErrorListener(DefaultDownloader downloader, DownloadEvents cl, DownloadFactory.DownloadCallback icallback) {
		this.downloader = downloader;
		this.events = cl;
		this.callback = icallback;
	}

	@Override
	public void onError(int sessionId, int statusCode, Exception e) {
		if (statusCode != 0) {
			if (this.events != null) {
				this.events.onResume();
			}
			if (this.callback != null) {
				this.callback.onError(statusCode, e);
			}
		}
		// The downloader is reset on every error report, including status 0.
		this.downloader.resetState();
	}
}
