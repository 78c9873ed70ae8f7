package com.nd.net.client.listener;

/**
 * Receives the percentage of a reply read so far.
 */
public interface OnProgressListener {
	void onProgress(int sessionId, int progress);
}
