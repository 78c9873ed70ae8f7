package com.tormelin.admode.download;

/**
 * Reports the appended text on result code 0, otherwise an error carrying that code.
 */
class ContentDownloadListener implements com.nd.a.a.r.d {
	final AdDownloader downloader;
	final DownloadFactory.DownloadCallback callback;
	final com.nd.a.a.a_2 response;
	final StringBuilder sb;

	ContentDownloadListener(AdDownloader iptr, DownloadFactory.DownloadCallback icallback, com.nd.a.a.a_2 idata, StringBuilder pbuilder) {
		this.downloader = iptr;
		this.callback = icallback;
		this.response = idata;
		this.sb = pbuilder;
	}

	@Override
	public void a(int asyncTaskId, int resultCode) {
		if (this.callback != null) {
			if (resultCode == 0)
				this.callback.onSuccess(this.response, this.sb.toString());
			else
				this.callback.onError(resultCode, null);
		}
		// Runs even with no callback, so the downloader is always finished and the task stopped.
		this.downloader.finish();
		DownloadFactory.stopTask(asyncTaskId);
	}
}
