package com.tormelin.download;

import com.nd.net.http.HttpCallbacks;

class DownloadCompleteListener implements HttpCallbacks.CompleteListener {
	
	final HttpDownloader downloader;
	final DownloadFactory.ResultCallback listener;
	final StringBuilder builder;

	DownloadCompleteListener(HttpDownloader paramHttpDownloader,
			DownloadFactory.ResultCallback paramCallback,
			StringBuilder paramStringBuilder) {
		downloader = paramHttpDownloader;
		listener = paramCallback;
		builder = paramStringBuilder;
	}

	@Override
	public void onComplete(int few, int paramInt) {

		if (listener != null) {

			// Code 0 delivers the accumulated text as the result. Any other code is forwarded as
			// an error.
			if (paramInt == 0) {
				listener.onSuccess(0, builder.toString());
			} else {
				listener.onError(paramInt, null);
			}
		}

		// The reset and the session release run even when no listener is set.
		downloader.finish();
		DownloadFactory.releaseSession(few);
	}
}
