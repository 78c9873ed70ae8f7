package com.tormelin.admode.download;

class StatusCodeListener implements com.nd.a.a.r.a_2 {
	final AdDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	StatusCodeListener(AdDownloader downloader, DownloadFactory.DownloadCallback callback) {
		this.downloader = downloader;
		this.callback = callback;
	}

	/**
	 * The second argument acts as a status: 0 forwards progress, and any other value is reported
	 * as the error code.
	 */
	@Override
	public void a(int progress, int asyncTaskId) {
		if (asyncTaskId == 0) {
			if (this.callback != null)
				this.callback.onProgressUpdate(progress);
		} else {
			if (this.callback != null)
				this.callback.onError(asyncTaskId, (Exception) null);

		}
	}
}
