/*
 * Maps each HTTP status to the result callback. Any 2xx reaches onHttpSuccess with the status, 4xx
 * and 5xx become onError(-9, null), and anything else, such as 302 or 101, is only logged.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.Logger;

class HttpStatusCallback extends HttpListener {
	
	final HttpDownloader downloader;
	final DownloadFactory.ResultCallback listener;

	HttpStatusCallback(HttpDownloader downloader,
			Context context, String url,
			DownloadFactory.ResultCallback listener) {
		super(context, url);
		this.downloader = downloader;
		this.listener = listener;
	}

	@Override
	public void onHttpStatus(int sessionId, int status) {
		
		Logger.info("sessionId=" + sessionId + ",httpStatus=" + status);

		// Integer division: 404 / 100 = 4 and 503 / 100 = 5.
		int i = status / 100;
		if ((status >= 200) && (status < 300)) {

			if (this.listener != null) {
				this.listener.onHttpSuccess(status);
			}

		} else if ((i == 4) || (i == 5)) {
			if (this.listener != null) {
				this.listener.onError(-9, null);
			}

		} else {

			Logger.info("sessionId = " + sessionId + ", httpStatus = "
					+ status);
		}
	}
	
	

}
