/*
 * On completion, first calls onStart on the events object. It then reports to the callback: result
 * code 0 sends the stored response with the text gathered in the StringBuilder, and any other code
 * sends an error. Finally it resets the downloader and stops the task.
 */
package com.tormelin.admode.download;

class CancellableContentListener implements com.nd.net.http.TransferHandler.OnCompleteListener {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;
	final DownloadEvents events;
	final com.nd.net.http.ResponseData response;
	final StringBuilder sb;

	CancellableContentListener(DefaultDownloader downloader, DownloadEvents cl, DownloadFactory.DownloadCallback icallback, com.nd.net.http.ResponseData idata, StringBuilder pbuilder) {
		this.downloader = downloader;
		this.events = cl;
		this.callback = icallback;
		this.response = idata;
		this.sb = pbuilder;
	}

	@Override
	public void onComplete(int asyncTaskId, int resultCode) {
		if (this.events != null)
			this.events.onStart();
		if (this.callback != null) {
			// Only 0 counts as success. Any other code, positive or negative, goes to onError with
			// that code and no exception.
			if (resultCode == 0)
				this.callback.onSuccess(this.response, this.sb.toString());
			else
				this.callback.onError(resultCode, null);
		}
		// The reset and the stop both run whether or not a callback is set.
		this.downloader.resetState();
		DownloadFactory.stopTask(asyncTaskId);
	}
}
