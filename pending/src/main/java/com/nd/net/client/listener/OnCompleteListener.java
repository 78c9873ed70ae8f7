package com.nd.net.client.listener;

public interface OnCompleteListener {
	void onComplete(int sessionId, int resultCode);
}
