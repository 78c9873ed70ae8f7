/*
 * Splits progress events by result code. Code 0 passes the progress amount to the callback, and a
 * non-zero code becomes onError with that code and a null exception.
 */
package com.tormelin.admode.download;

class ResponseStatusListener implements com.nd.net.http.TransferHandler.OnProgressListener {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	ResponseStatusListener(DefaultDownloader downloader, DownloadFactory.DownloadCallback callback) {
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public void onProgress(int progress, int resultCode) {
		// Example: (75, 0) reports progress 75, and (75, -1) reports error -1 with the progress
		// value dropped.
		if (resultCode == 0) {
			if (this.callback != null)
				this.callback.onProgressUpdate(progress);
		} else {
			if (this.callback != null)
				this.callback.onError(resultCode, null);
		}
	}
}
