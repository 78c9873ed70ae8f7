/*
 * Records a download outcome in the ResultMessage it was given. Success stores the integer as the
 * code and the note as the message, and any error stores code -9.
 */
package com.tormelin.admode.download;

import com.tormelin.common.ResultMessage;

class IntResultCallback extends DownloadFactory.DownloadCallback<Integer> {
	final DefaultDownloader downloader;
	final ResultMessage resultMessage;

	IntResultCallback(DefaultDownloader downloader, ResultMessage resultMessage) {
		this.downloader = downloader;
		this.resultMessage = resultMessage;
	}

	@Override
	public void onSuccess(Integer data, String note) {
		this.resultMessage.setCode(data.intValue());
		this.resultMessage.setMessage(note);
	}

	@Override
	public void onError(int errStatus, Exception error) {
		// The error status and exception are not kept, and the message text is left as it was.
		this.resultMessage.setCode(-9);
	}
}
