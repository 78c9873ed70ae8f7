/*
 * Finish hook that DownloadMessageHandler passes to BatchPurchase; onFinish is empty, so
 * completion triggers nothing in the reader.
 */
package com.tormelin.bookread.text;

import com.tormelin.zone.chapterdownload.BatchPurchase;

class DownloadPayCallback implements BatchPurchase.OnFinishCallback {
	final DownloadMessageHandler handler;

	DownloadPayCallback(DownloadMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onFinish() {
	}
}
