package com.tormelin.admode.download;

/**
 * The received string is appended, and the first int is not used.
 */
class TextAppendListener implements com.nd.a.a.r.g {
	final AdDownloader downloader;
	final StringBuilder sb;

	TextAppendListener(AdDownloader downloader, StringBuilder isb) {
		this.downloader = downloader;
		this.sb = isb;
	}

	@Override
	public void a(int byteCount, String tag) {
		this.sb.append(tag);
	}
}
