package com.nd.net.client.listener;

/**
 * Told when a request ends; resultCode 0 is success.
 */
public interface OnCompleteListener {
	void onComplete(int sessionId, int resultCode);
}
