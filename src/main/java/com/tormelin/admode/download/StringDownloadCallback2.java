/*
 * Collects a downloaded string into a StringBuilder supplied by the caller and records the outcome
 * in a ResultMessage: code 0 on success and -9 on any error. Progress is also relayed to an
 * optional ProgressCallback.
 */
package com.tormelin.admode.download;

import com.tormelin.common.ResultMessage;

class StringDownloadCallback2 extends DownloadFactory.DownloadCallback<String> {
	final DefaultDownloader downloader;
	final DownloadFactory.ProgressCallback callback;
	final ResultMessage resultMessage;
	final StringBuilder result;

	StringDownloadCallback2(DefaultDownloader downloader, DownloadFactory.ProgressCallback callback, StringBuilder result, ResultMessage resultMessage) {
		this.downloader = downloader;
		this.callback = callback;
		this.result = result;
		this.resultMessage = resultMessage;
	}

	@Override
	public void onProgressUpdate(int progress) {
		// The base handling runs first, then the optional progress callback.
		super.onProgressUpdate(progress);
		if (this.callback != null)
			this.callback.onProgress(progress);
	}

	@Override
	public void onSuccess(String data, String note) {
		// The string is appended rather than replacing the content, so earlier text in the builder
		// stays in front. A null string adds "null".
		this.result.append(data);
		this.resultMessage.setCode(0);
	}

	@Override
	public void onError(int errStatus, Exception error) {
		this.resultMessage.setCode(-9);
	}
}
