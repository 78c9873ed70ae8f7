package com.nd.net.client.listener;

public interface OnProgressListener {
	void onProgress(int sessionId, int progress);
}
