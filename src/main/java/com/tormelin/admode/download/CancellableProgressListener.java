/*
 * Passes each length report from the transfer to the events object as progress. The session id is
 * not used, and a null events object drops the report.
 */
package com.tormelin.admode.download;

class CancellableProgressListener implements com.nd.net.http.TransferHandler.OnLengthListener {
	final DefaultDownloader downloader;
	final DownloadEvents events;

	CancellableProgressListener(DefaultDownloader downloader, DownloadEvents cl) {
		this.downloader = downloader;
		this.events = cl;
	}

	@Override
	public void onLength(int sessionId, int progress) {
		if (this.events != null) {
			this.events.onProgress(progress);
		}
	}
}
