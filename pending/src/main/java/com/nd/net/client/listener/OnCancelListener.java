package com.nd.net.client.listener;

public interface OnCancelListener {
	void onCancel(int sessionId);
}
