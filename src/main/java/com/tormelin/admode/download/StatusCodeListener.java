/*
 * Routes progress events by their second argument. Zero sends the progress to the callback's
 * onProgressUpdate, and a non-zero value is reported as an error with that value and no exception.
 */
package com.tormelin.admode.download;

class StatusCodeListener implements com.nd.net.http.TransferHandler.OnProgressListener {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	StatusCodeListener(DefaultDownloader downloader, DownloadFactory.DownloadCallback callback) {
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public void onProgress(int progress, int asyncTaskId) {
		// Example: (10, 0) gives onProgressUpdate(10), and (10, 2) gives onError(2, null).
		if (asyncTaskId == 0) {
			if (this.callback != null)
				this.callback.onProgressUpdate(progress);
		} else {
			if (this.callback != null)
				this.callback.onError(asyncTaskId, null);

		}
	}
}
