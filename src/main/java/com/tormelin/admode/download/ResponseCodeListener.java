/*
 * Reads the second progress argument as a status. Zero passes the progress value to the callback,
 * and any other value reaches the callback as onError with that value and no exception.
 */
package com.tormelin.admode.download;

class ResponseCodeListener implements com.nd.net.http.TransferHandler.OnProgressListener {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	ResponseCodeListener(DefaultDownloader downloader, DownloadFactory.DownloadCallback callback) {
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public void onProgress(int progress, int asyncTaskId) {
		// Example: onProgress(40, 0) gives onProgressUpdate(40), and onProgress(40, 3) gives
		// onError(3, null).
		if (asyncTaskId == 0) {
			if (this.callback != null)
				this.callback.onProgressUpdate(progress);
		} else {
			if (this.callback != null)
				this.callback.onError(asyncTaskId, null);
		}
	}
}
