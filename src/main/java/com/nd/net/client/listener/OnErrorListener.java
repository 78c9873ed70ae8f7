package com.nd.net.client.listener;

/**
 * Told when a request fails, with the HTTP status and the cause.
 */
public interface OnErrorListener {
	void onError(int sessionId, int statusCode, Exception exception);
}
