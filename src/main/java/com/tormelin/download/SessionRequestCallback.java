package com.tormelin.download;

import com.nd.net.http.HttpRequest;

/**
 * Follows one request of DownloadClient's callback variants from its creation to its end.
 */
public interface SessionRequestCallback {
	void onRequestCreated(int sessionId, HttpRequest request);

	void onProgress(int progress);

	void onFinish();

	void onError();

	void onCancel();
}
