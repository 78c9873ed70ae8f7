/*
 * Appends a downloaded string to the StringBuilder it was given and sets the ResultMessage code to
 * 0 on success or -9 on error. Progress updates are passed on to the optional ProgressCallback.
 */
package com.tormelin.admode.download;

import com.tormelin.common.ResultMessage;

class TextDownloadCallback extends DownloadFactory.DownloadCallback<String> {
	final DefaultDownloader downloader;
	final DownloadFactory.ProgressCallback callback;
	final ResultMessage resultMessage;
	final StringBuilder result;

	TextDownloadCallback(DefaultDownloader downloader, DownloadFactory.ProgressCallback callback, StringBuilder result, ResultMessage resultMessage) {
		this.downloader = downloader;
		this.callback = callback;
		this.result = result;
		this.resultMessage = resultMessage;
	}

	@Override
	public void onProgressUpdate(int progress) {
		super.onProgressUpdate(progress);
		// A null ProgressCallback skips forwarding, but the base handling still runs.
		if (this.callback != null)
			this.callback.onProgress(progress);
	}

	@Override
	public void onSuccess(String data, String note) {
		this.result.append(data);
		this.resultMessage.setCode(0);
	}

	@Override
	public void onError(int errStatus, Exception error) {
		// The error status and exception are not stored, and the result builder is left untouched.
		this.resultMessage.setCode(-9);
	}
}
