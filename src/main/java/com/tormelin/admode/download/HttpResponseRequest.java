/*
 * Sorts the HTTP status of the request into outcomes. A 2xx code reaches the callback's onComplete
 * with that code, and a 4xx or 5xx code becomes onError with -9 and no exception.
 */
package com.tormelin.admode.download;

import android.content.Context;

import java.net.HttpURLConnection;

class HttpResponseRequest extends RequestStatusHandler {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	HttpResponseRequest(DefaultDownloader downloader, Context context, String url, DownloadFactory.DownloadCallback icallback) {
		super(context, url);
		this.downloader = downloader;
		this.callback = icallback;
	}

	@Override
	public void onResult(int requestId, int responseCode) {
		// HTTP_OK is 200 and HTTP_MULT_CHOICE is 300, so 200 through 299 count as success.
		if ((responseCode >= HttpURLConnection.HTTP_OK)
				&& (responseCode < HttpURLConnection.HTTP_MULT_CHOICE)) {
			if (this.callback != null)
				this.callback.onComplete(responseCode);
		} else {
			// client and server errors are reported as -9
			int code = responseCode / 100;
			// Integer division keeps only the class digit: 404 / 100 is 4 and 503 / 100 is 5. 1xx
			// and 3xx codes give 1 or 3 and reach the callback in neither branch.
			if ((code == 4) || (code == 5)) {
				if (this.callback != null)
					this.callback.onError(-9,
							null);
			}
		}
	}
}
