package com.tormelin.admode.download;

class ErrorDoneListener implements com.nd.a.a.r.e {
	final AdDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	ErrorDoneListener(AdDownloader downloader, DownloadFactory.DownloadCallback icallback) {
		this.downloader = downloader;
		this.callback = icallback;
	}

	/**
	 * Result code 0 sends nothing. The downloader is finished either way, but the task is not
	 * stopped here.
	 */
	@Override
	public void a(int asyncTaskId, int resultCode, Exception e) {
		if ((resultCode != 0) && (this.callback != null))
			this.callback.onError(resultCode, e);
		this.downloader.finish();
	}
}
