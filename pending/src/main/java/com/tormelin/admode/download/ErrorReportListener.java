package com.tormelin.admode.download;

class ErrorReportListener implements com.nd.a.a.r.e {
	final AdDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	ErrorReportListener(AdDownloader downloader, DownloadFactory.DownloadCallback icallback) {
		this.downloader = downloader;
		this.callback = icallback;
	}

	/**
	 * A zero result code is not an error and sends nothing. The downloader is finished in every
	 * case.
	 */
	@Override
	public void a(int identifier, int resultCode, Exception e) {
		if ((resultCode != 0) && (this.callback != null)) {
			this.callback.onError(resultCode, e);
		}
		this.downloader.finish();
	}
}
