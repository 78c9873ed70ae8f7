package com.tormelin.admode.download;

/**
 * Ignores every event, so nothing reaches a caller's callback.
 */
class NoopProgressListener implements com.nd.a.a.r.f {
	final AdDownloader downloader;

	NoopProgressListener(AdDownloader instance) {
		this.downloader = instance;
	}

	@Override
	public void a(int asyncTaskId, int progress) {
	}
}
