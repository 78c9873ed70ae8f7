/*
 * Gathers transferred text by appending each chunk to the StringBuilder it was given. The task id
 * has no effect.
 */
package com.tormelin.admode.download;

class StringBuilderAppender implements com.nd.net.http.TransferHandler.OnTextListener {
	final DefaultDownloader downloader;
	final StringBuilder sb;

	StringBuilderAppender(DefaultDownloader downloader, StringBuilder sb) {
		this.downloader = downloader;
		this.sb = sb;
	}

	@Override
	public void onText(int asyncTaskId, String text) {
		// StringBuilder.append of a null String adds "null".
		this.sb.append(text);
	}
}
