/*
 * Forwards the content length reported for a transfer to DownloadCallback.onStart.
 */
package com.tormelin.admode.download;

import com.nd.net.http.TransferHandler;

/**
 * 将长度回调转发给 DownloadCallback
 */
class ByteCountListener implements TransferHandler.OnLengthListener {
    final DefaultDownloader downloadTask;
    final DownloadFactory.DownloadCallback callback;

    ByteCountListener(DefaultDownloader DefaultDownloader, DownloadFactory.DownloadCallback downloadCallback) {
        this.downloadTask = DefaultDownloader;
        this.callback = downloadCallback;
    }

    @Override
    public void onLength(int sessionId, int length) {
        // Without a callback the length is dropped, and the session id is never passed on.
        if (this.callback != null) {
            this.callback.onStart(length);
        }
    }
}
