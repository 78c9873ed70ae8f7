/*
 * Sends a non-zero result code with its exception to the callback. A zero code only resets the
 * downloader, and the reset runs on every call.
 */
package com.tormelin.admode.download;

class ErrorReportListener implements com.nd.net.http.TransferHandler.OnErrorListener {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	ErrorReportListener(DefaultDownloader downloader, DownloadFactory.DownloadCallback icallback) {
		this.downloader = downloader;
		this.callback = icallback;
	}

	@Override
	public void onError(int identifier, int resultCode, Exception e) {
		if ((resultCode != 0) && (this.callback != null)) {
			this.callback.onError(resultCode, e);
		}
		this.downloader.resetState();
	}
}
