package com.tormelin.admode.download;

/**
 * Appends text as received, and the first int plays no part.
 */
class StringBuilderAppender implements com.nd.a.a.r.g {
	final AdDownloader downloader;
	final StringBuilder sb;

	StringBuilderAppender(AdDownloader d, StringBuilder str) {
		this.downloader = d;
		this.sb = str;
	}

	@Override
	public void a(int asyncTaskId, String text) {
		this.sb.append(text);
	}
}
