/*
 * Turns a response body into a String and passes it to the wrapped callback. Errors go through
 * unchanged, with their status and exception.
 */
package com.tormelin.admode.download;

import android.text.TextUtils;

class ByteToStringCallback extends DownloadFactory.DownloadCallback<com.nd.net.http.ResponseData> {
	final DefaultDownloader downloader;
	final String charset;
	final DownloadFactory.DownloadCallback callback;

	ByteToStringCallback(DefaultDownloader downloader, String charset, DownloadFactory.DownloadCallback callback) {
		this.downloader = downloader;
		this.charset = charset;
		this.callback = callback;
	}

	@Override
	public void onSuccess(com.nd.net.http.ResponseData data, String note) {
		// The result stays null when the body is null, so the wrapped callback gets onSuccess with
		// a null string rather than an error.
		String r = null;
		byte[] body = data.getData();
		if (body != null) {
			try {
				// A null or empty charset falls back to UTF-8. For example, a charset of ""
				// decodes with UTF-8.
				r = new String(body,
						TextUtils.isEmpty(this.charset) ? "UTF-8" : this.charset);
			} catch (Exception e) {
				// an unsupported charset leaves the result null
			}
		}
		if (this.callback != null)
			this.callback.onSuccess(r, note);
	}

	@Override
	public void onError(int errStatus, Exception error) {
		if (this.callback != null)
			this.callback.onError(errStatus, error);
	}
}
