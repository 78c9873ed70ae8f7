/*
 * Appends each text chunk reported by the transfer to the StringBuilder it was given. The first
 * argument is not used.
 */
package com.tormelin.admode.download;

class TextAppendListener implements com.nd.net.http.TransferHandler.OnTextListener {
	final DefaultDownloader downloader;
	final StringBuilder sb;

	TextAppendListener(DefaultDownloader downloader, StringBuilder isb) {
		this.downloader = downloader;
		this.sb = isb;
	}

	@Override
	public void onText(int byteCount, String tag) {
		// Chunks accumulate in arrival order, and nothing here clears the builder between
		// transfers.
		this.sb.append(tag);
	}
}
