package com.tormelin.admode.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ByteStreamCallback extends DownloadFactory.DownloadCallback<com.nd.net.http.ResponseData> {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	ByteStreamCallback(DefaultDownloader task, DownloadFactory.DownloadCallback callback) {
		this.downloader = task;
		this.callback = callback;
	}

	@Override
	public void onProgressUpdate(int progress) {
		// Only calls super, so progress is not forwarded to the wrapped callback.
		super.onProgressUpdate(progress);
	}

	@Override
	public void onSuccess(com.nd.net.http.ResponseData response, String note) {
		if ((this.callback != null) && (response != null)) {
			byte[] array = response.getData();
			// A null or empty body is passed on as an empty stream, so the wrapped callback always
			// hears back for this response.
			if (array == null) {
				array = new byte[0];
			}
			InputStream stream = new BufferedInputStream(new ByteArrayInputStream(array));
			this.callback.onSuccess(stream, note);
		}
	}

	@Override
	public void onError(int errStatus, Exception error) {
		if (this.callback != null)
			this.callback.onError(errStatus, error);
	}
}
