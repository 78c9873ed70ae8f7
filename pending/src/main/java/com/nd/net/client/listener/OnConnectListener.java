package com.nd.net.client.listener;

public interface OnConnectListener {
	void onConnect(int sessionId, int status);
}
