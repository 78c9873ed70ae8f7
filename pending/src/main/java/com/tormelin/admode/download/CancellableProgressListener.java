package com.tormelin.admode.download;

class CancellableProgressListener implements com.nd.a.a.r.f {
	final AdDownloader downloader;
	final DownloadEvents events;

	CancellableProgressListener(AdDownloader downloader, DownloadEvents cl) {
		this.downloader = downloader;
		this.events = cl;
	}

	/**
	 * Forwards only the second int as progress, and the first is ignored.
	 */
	@Override
	public void a(int i, int j) {
		if (this.events != null) {
			this.events.onProgress(j);
		}
	}
}
