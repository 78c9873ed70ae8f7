/*
 * Writes the result of a download into the ResultMessage. onSuccess copies the integer into the
 * code and the note into the message, and onError always sets code -9.
 */
package com.tormelin.admode.download;

import com.tormelin.common.ResultMessage;

class ResultCodeCallback2 extends DownloadFactory.DownloadCallback<Integer> {
	final DefaultDownloader downloader;
	final ResultMessage resultMessage;

	ResultCodeCallback2(DefaultDownloader downloader, ResultMessage resultMessage) {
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
		// The status and exception are dropped, and any earlier message stays in place.
		this.resultMessage.setCode(-9);
	}
}
