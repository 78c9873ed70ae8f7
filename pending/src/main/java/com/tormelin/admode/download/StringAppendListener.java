package com.tormelin.admode.download;

/**
 * Appends each received string to the shared builder with no separator.
 */
class StringAppendListener implements com.nd.a.a.r.g {
	final AdDownloader downloader;
	final StringBuilder sb;

	StringAppendListener(AdDownloader iptr, StringBuilder pbuilder) {
		this.downloader = iptr;
		this.sb = pbuilder;
	}

	@Override
	public void a(int asyncTaskId, String param) {
		this.sb.append(param);
	}
}
