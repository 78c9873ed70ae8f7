/*
 * On completion, reports a fixed Integer 0 with the text gathered in the StringBuilder when the
 * result code is 0. Otherwise it reports onError with that code. It then resets the downloader and
 * stops the task.
 */
package com.tormelin.admode.download;

class IntegerResultListener implements com.nd.net.http.TransferHandler.OnCompleteListener {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;
	final StringBuilder sb;

	IntegerResultListener(DefaultDownloader downloader, DownloadFactory.DownloadCallback callback, StringBuilder sb) {
		this.downloader = downloader;
		this.callback = callback;
		this.sb = sb;
	}

	@Override
	public void onComplete(int asyncTaskId, int resultCode) {
		if (this.callback != null) {
			if (resultCode == 0) {
				this.callback.onSuccess(Integer.valueOf(0), this.sb.toString());
			} else {
				this.callback.onError(resultCode, null);
			}
		}

		// The cleanup runs on both paths and also when no callback is set.
		this.downloader.resetState();
		DownloadFactory.stopTask(asyncTaskId);
	}
}
