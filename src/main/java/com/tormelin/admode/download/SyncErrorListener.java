/*
 * Reports non-zero transfer errors of downloadFileAsync to a DownloadCallback and resets the
 * downloader.
 */
package com.tormelin.admode.download;

import com.nd.net.http.TransferHandler;

/**
 * 用于在同步下载发生错误时触发回调
 */
class SyncErrorListener implements TransferHandler.OnErrorListener {
    final DefaultDownloader downloader;
    final DownloadFactory.DownloadCallback callback;



    SyncErrorListener(DefaultDownloader HttpClientBase, DownloadFactory.DownloadCallback downloadCallback) {
        this.downloader = HttpClientBase;
        this.callback = downloadCallback;
    }

    @Override
    public void onError(int sessionId, int code, Exception exception) {
        // A code of 0 does nothing at all; unlike ErrorListener2, this listener never calls
        // stopTask.
        if (code != 0) {
            if (this.callback != null) {
                this.callback.onError(code, exception);
            }
            this.downloader.resetState();
        }
    }
}
