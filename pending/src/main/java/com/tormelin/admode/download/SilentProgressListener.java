package com.tormelin.admode.download;

/**
 * Both ints are ignored, so no progress reaches any callback.
 */
class SilentProgressListener implements com.nd.a.a.r.f {
	final AdDownloader downloader;

	SilentProgressListener(AdDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void a(int i, int j) {
	}
}
