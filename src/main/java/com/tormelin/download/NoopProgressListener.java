/*
 * Progress listener that ignores every update; it only holds the client reference it is given.
 */
package com.tormelin.download;

import com.nd.net.http.HttpRequest;

/**
 * 下载进度监听器：无任何实现. 
 */
class NoopProgressListener implements HttpRequest.OnProgressListener {

    final DownloadClient downloadClient;

    NoopProgressListener(DownloadClient downloadClient) {
        this.downloadClient = downloadClient;
    }

    @Override
    public void onProgress(int sessionId, int progress) {
    }
}
