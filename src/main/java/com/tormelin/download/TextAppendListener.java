package com.tormelin.download;

import com.nd.net.http.HttpCallbacks;

/**
 * Appends each text chunk in arrival order to the builder that DownloadCompleteListener later
 * reads.
 */
class TextAppendListener implements HttpCallbacks.TextListener {
	
	final HttpDownloader downloader;
	final StringBuilder builder;

	TextAppendListener(HttpDownloader paramHttpDownloader,
			StringBuilder paramStringBuilder) {
		downloader = paramHttpDownloader;
		builder = paramStringBuilder;
	}

	@Override
	public void onText(int paramInt, String paramString) {
		builder.append(paramString);
	}
}
