package com.tormelin.download;

import android.content.Context;

import com.nd.net.http.HttpEngine;
import com.nd.net.http.HttpRequest;

/**
 * Receives the HTTP status of one request to url; the downloaders' status listeners map it onto
 * their callbacks.
 */
public abstract class HttpListener implements HttpEngine.OnHttpStatusListener,
		HttpRequest.OnHttpStatusListener {
	protected final Context context;
	protected final String url;

	public HttpListener(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public abstract void onHttpStatus(int sessionId, int httpStatus);
}
