/*
 * Appends each text chunk of a session to a shared StringBuilder. downloadFileAsync gives the same
 * builder to DownloadCompleteListener for the success result.
 */
package com.tormelin.download;

import com.nd.net.http.HttpCallbacks;

class TextAppendListener implements HttpCallbacks.TextListener {
	
	final HttpDownloader downloader;
	final StringBuilder builder;

	TextAppendListener(HttpDownloader downloader,
			StringBuilder builder) {
		this.downloader = downloader;
		this.builder = builder;
	}

	@Override
	public void onText(int sessionId, String text) {
		builder.append(text);
	}
}
