/*
 * Collects one download's outcome into a ResultMessage shared with the blocking caller. Success
 * copies the code and message, and any error sets code -9 whatever errorCode was. Progress is
 * forwarded to an optional listener after the base handling.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class SyncDownloadCallback extends DownloadFactory.ResultCallback<Integer> {
	
	final HttpDownloader downloader;
	final DownloadFactory.ProgressCallback listener;
	final ResultMessage result;

	SyncDownloadCallback(HttpDownloader downloader,
			DownloadFactory.ProgressCallback listener, ResultMessage result) {
		super();
		this.downloader = downloader;
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void onProgress(int progress) {
		super.onProgress(progress);
		if (this.listener != null)
			listener.onProgress(progress);
	}

	@Override
	public void onSuccess(Integer code, String data) {
		this.result.setCode(code.intValue());
		this.result.setMessage(data);
	}

	@Override
	public void onError(int errorCode, Exception e) {
		this.result.setCode(-9);
	}
}
