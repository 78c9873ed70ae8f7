/*
 * Passes a non-zero error code and its exception to the callback. It resets the downloader on
 * every call but does not stop the task.
 */
package com.tormelin.admode.download;

class ErrorDoneListener implements com.nd.net.http.TransferHandler.OnErrorListener {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	ErrorDoneListener(DefaultDownloader downloader, DownloadFactory.DownloadCallback icallback) {
		this.downloader = downloader;
		this.callback = icallback;
	}

	@Override
	public void onError(int asyncTaskId, int resultCode, Exception e) {
		if ((resultCode != 0) && (this.callback != null))
			this.callback.onError(resultCode, e);
		this.downloader.resetState();
	}
}
