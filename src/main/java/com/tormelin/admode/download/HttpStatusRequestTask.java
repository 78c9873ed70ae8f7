/*
 * Checks the HTTP status of a request. A code from 200 up to 299 is handed to the callback's
 * onComplete, and a client or server error class becomes onError(-9, null).
 */
package com.tormelin.admode.download;

import android.content.Context;

import java.net.HttpURLConnection;

class HttpStatusRequestTask extends RequestStatusHandler {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	HttpStatusRequestTask(DefaultDownloader downloader, Context context, String url, DownloadFactory.DownloadCallback callback) {
		super(context, url);
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public void onResult(int statusId, int statusCode) {
		// The upper bound excludes 300, so 299 is the last code treated as success.
		if ((statusCode >= HttpURLConnection.HTTP_OK) && (statusCode < HttpURLConnection.HTTP_MULT_CHOICE)) {
			if (this.callback != null)
				this.callback.onComplete(statusCode);
		} else {
			// client and server errors are reported as -9
			int i = statusCode / 100;
			// Example: 418 / 100 is 4 and is reported as an error. 101 / 100 is 1 and is left
			// unreported.
			if ((i == 4) || (i == 5)) {
				if (this.callback != null)
					this.callback.onError(-9, null);
			}
		}
	}
}
