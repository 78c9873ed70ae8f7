/*
 * Handles a non-zero result code by passing it and its exception to the callback, then resetting
 * the downloader and stopping the task.
 */
package com.tormelin.admode.download;

class ErrorCompletionListener implements com.nd.net.http.TransferHandler.OnErrorListener {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	ErrorCompletionListener(DefaultDownloader downloader, DownloadFactory.DownloadCallback callback) {
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public void onError(int asyncTaskId, int resultCode, Exception error) {
		// A zero code is ignored entirely here: there is no callback, no reset and no stop.
		if (resultCode != 0) {
			if (this.callback != null) {
				this.callback.onError(resultCode, error);
			}

			this.downloader.resetState();
			DownloadFactory.stopTask(asyncTaskId);
		}
	}
}
