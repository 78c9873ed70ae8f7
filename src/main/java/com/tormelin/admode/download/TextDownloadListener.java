/*
 * Completes a text download. Result code 0 hands the stored response and the gathered text to the
 * callback, and any other code becomes onError with that code. The downloader is then reset and
 * the task stopped.
 */
package com.tormelin.admode.download;

class TextDownloadListener implements com.nd.net.http.TransferHandler.OnCompleteListener {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;
	final com.nd.net.http.ResponseData response;
	final StringBuilder sb;

	TextDownloadListener(DefaultDownloader iptr, DownloadFactory.DownloadCallback icallback, com.nd.net.http.ResponseData idata, StringBuilder pbuilder) {
		this.downloader = iptr;
		this.callback = icallback;
		this.response = idata;
		this.sb = pbuilder;
	}

	@Override
	public void onComplete(int identifier, int resultCode) {
		if (this.callback != null) {
			// Only 0 counts as success, so negative codes are reported as errors too.
			if (resultCode == 0)
				this.callback.onSuccess(this.response, this.sb.toString());
			else
				this.callback.onError(resultCode, null);

		}
		// Both cleanup steps run even when there is no callback.
		this.downloader.resetState();
		DownloadFactory.stopTask(identifier);
	}
}
