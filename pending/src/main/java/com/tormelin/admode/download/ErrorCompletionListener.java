package com.tormelin.admode.download;

class ErrorCompletionListener implements com.nd.a.a.r.e {
	final AdDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	ErrorCompletionListener(AdDownloader d, DownloadFactory.DownloadCallback callback) {
		this.downloader = d;
		this.callback = callback;
	}

	@Override
	public void a(int asyncTaskId, int resultCode, Exception error) {
		// Finishing and stopping the task happen only for a nonzero code. A code of 0 does
		// neither.
		if (resultCode != 0) {
			if (this.callback != null) {
				this.callback.onError(resultCode, error);
			}

			this.downloader.finish();
			DownloadFactory.stopTask(asyncTaskId);
		}
	}
}
