package com.nd.net.client.listener;

/**
 * Told when a request is cancelled.
 */
public interface OnCancelListener {
	void onCancel(int sessionId);
}
