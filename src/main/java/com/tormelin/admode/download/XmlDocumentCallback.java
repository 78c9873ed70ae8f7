package com.tormelin.admode.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * The wrapped callback is called without a null check, so it must be non-null.
 */
class XmlDocumentCallback extends DownloadFactory.DownloadCallback<com.nd.net.http.ResponseData> {
	final DefaultDownloader downloader;
	final DownloadFactory.DownloadCallback callback;

	XmlDocumentCallback(DefaultDownloader downloader, DownloadFactory.DownloadCallback callback) {
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public void onProgressUpdate(int progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	public void onSuccess(com.nd.net.http.ResponseData data, String note) {
		// Success is always sent: with a null document for a null body, or when parsing fails.
		byte[] array = data.getData();
		if (array == null) {
			this.callback.onSuccess(null, note);
		} else {
			InputStream stream = new BufferedInputStream(new ByteArrayInputStream(array));
			if (stream != null) {
				Document parsedDoc = null;
				try {
					// Throwable is caught, so errors as well as exceptions end here.
					parsedDoc = DownloadFactory.HttpClientBase.parseDocument(stream);
				} catch (Throwable e) {
					// a parse failure is passed on as a null document
				}
				this.callback.onSuccess(parsedDoc, note);
			}
		}
	}

	@Override
	public void onError(int errStatus, Exception error) {
		this.callback.onError(errStatus, error);
	}
}
