package com.nd.net.client.listener;

/**
 * Receives the text of a reply as it arrives.
 */
public interface OnDataListener {
	void onData(int sessionId, String data);
}
