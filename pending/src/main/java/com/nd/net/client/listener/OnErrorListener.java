package com.nd.net.client.listener;

public interface OnErrorListener {
	void onError(int sessionId, int statusCode, Exception exception);
}
