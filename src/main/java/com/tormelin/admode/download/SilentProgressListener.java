/*
 * Takes length reports from the transfer and does nothing with them. The downloader is only held
 * as a field.
 */
package com.tormelin.admode.download;

class SilentProgressListener implements com.nd.net.http.TransferHandler.OnLengthListener {
	final DefaultDownloader downloader;

	SilentProgressListener(DefaultDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void onLength(int sessionId, int progress) {
	}
}
