package com.tormelin.admode.download;

import android.content.Context;

import java.net.HttpURLConnection;

/**
 * Maps the status code returned for its request onto the callback. Codes 200 to 299 go to
 * onComplete with that code, codes 400 to 599 go to onError(-9, null), and any other code is
 * dropped.
 */
class HttpStatusRequest extends RequestStatusHandler {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	HttpStatusRequest(DefaultDownloader downloader, Context context, String url, DownloadFactory.DownloadCallback callback) {
		super(context, url);
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public void onResult(int identifier, int statusCode) {
		// Example: 204 lies within the range 200 to 299, so onComplete(204) is called.
		if ((statusCode >= HttpURLConnection.HTTP_OK) && (statusCode < HttpURLConnection.HTTP_MULT_CHOICE)) {
			if (this.callback != null)
				this.callback.onComplete(statusCode);
		} else {
			// client and server errors are reported as -9
			int i = statusCode / 100;
			// A redirect such as 302 gives 3 here, so nothing is reported. 500 gives 5 and is
			// reported.
			if ((i == 4) || (i == 5))
				if (this.callback != null)
					this.callback.onError(-9, null);
		}
	}
}
