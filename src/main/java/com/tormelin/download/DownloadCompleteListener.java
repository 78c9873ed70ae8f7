/*
 * Turns an HTTP session's completion into a result callback. Code 0 passes the text gathered in
 * the shared builder to onSuccess, and any other code goes to onError. The downloader is finished
 * and the session released even without a listener.
 */
package com.tormelin.download;

import com.nd.net.http.HttpCallbacks;

class DownloadCompleteListener implements HttpCallbacks.CompleteListener {
	
	final HttpDownloader downloader;
	final DownloadFactory.ResultCallback listener;
	final StringBuilder builder;

	DownloadCompleteListener(HttpDownloader downloader,
			DownloadFactory.ResultCallback listener,
			StringBuilder builder) {
		this.downloader = downloader;
		this.listener = listener;
		this.builder = builder;
	}

	@Override
	public void onComplete(int sessionId, int resultCode) {

		if (listener != null) {

			if (resultCode == 0) {
				listener.onSuccess(0, builder.toString());
			} else {
				listener.onError(resultCode, null);
			}
		}

		downloader.finish();
		DownloadFactory.releaseSession(sessionId);
	}
}
