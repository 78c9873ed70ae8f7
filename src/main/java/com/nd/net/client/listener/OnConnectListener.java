package com.nd.net.client.listener;

/**
 * Told whether the connection was made; status 0 is connected.
 */
public interface OnConnectListener {
	void onConnect(int sessionId, int status);
}
