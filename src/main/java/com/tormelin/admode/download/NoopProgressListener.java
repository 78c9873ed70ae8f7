/*
 * Receives length reports from the transfer and discards them. The downloader reference is only
 * stored.
 */
package com.tormelin.admode.download;

class NoopProgressListener implements com.nd.net.http.TransferHandler.OnLengthListener {
	final DefaultDownloader downloader;

	NoopProgressListener(DefaultDownloader instance) {
		this.downloader = instance;
	}

	@Override
	public void onLength(int asyncTaskId, int progress) {
	}
}
