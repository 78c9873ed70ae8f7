/*
 * Handles transfer completion without an events object. Result code 0 sends the stored response
 * and the text gathered in the StringBuilder to the callback, and any other code becomes onError
 * with that code.
 */
package com.tormelin.admode.download;

class ContentDownloadListener implements com.nd.net.http.TransferHandler.OnCompleteListener {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;
	final com.nd.net.http.ResponseData response;
	final StringBuilder sb;

	ContentDownloadListener(DefaultDownloader iptr, DownloadFactory.DownloadCallback icallback, com.nd.net.http.ResponseData idata, StringBuilder pbuilder) {
		this.downloader = iptr;
		this.callback = icallback;
		this.response = idata;
		this.sb = pbuilder;
	}

	@Override
	public void onComplete(int asyncTaskId, int resultCode) {
		if (this.callback != null) {
			if (resultCode == 0)
				this.callback.onSuccess(this.response, this.sb.toString());
			else
				this.callback.onError(resultCode, null);
		}
		// The cleanup runs on both paths and also when there is no callback, so the downloader is
		// reset and the task is stopped.
		this.downloader.resetState();
		DownloadFactory.stopTask(asyncTaskId);
	}
}
