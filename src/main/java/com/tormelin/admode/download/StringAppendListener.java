/*
 * Appends each text chunk from the transfer to the StringBuilder it was given, in the order the
 * chunks arrive. The task id is not used.
 */
package com.tormelin.admode.download;

class StringAppendListener implements com.nd.net.http.TransferHandler.OnTextListener {
	final DefaultDownloader downloader;
	final StringBuilder sb;

	StringAppendListener(DefaultDownloader iptr, StringBuilder pbuilder) {
		this.downloader = iptr;
		this.sb = pbuilder;
	}

	@Override
	public void onText(int asyncTaskId, String param) {
		// A null chunk is appended as the four characters "null".
		this.sb.append(param);
	}
}
