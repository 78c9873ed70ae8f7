package com.nd.net.client.listener;

public interface OnDataListener {
	void onData(int sessionId, String data);
}
