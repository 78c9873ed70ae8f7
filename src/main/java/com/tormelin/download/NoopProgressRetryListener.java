/*
 * Progress listener whose onProgress does nothing; it merely stores the client it was built with.
 */
package com.tormelin.download;

import com.nd.net.http.HttpRequest;

/**
 * 下载进度监听器：无任何实现
 */
class NoopProgressRetryListener implements HttpRequest.OnProgressListener {

    final DownloadClient client;

    NoopProgressRetryListener(DownloadClient client) {
        this.client = client;
    }

    @Override
    public void onProgress(int sessionId, int progress) {
    }
}
