/*
 * Turns progress events of a fetchBytesAsync transfer into DownloadCallback calls, separating
 * normal progress from error codes.
 */
package com.tormelin.admode.download;

import com.nd.net.http.TransferHandler;

/**
 * 包装 DownloadCallback 为 TransferHandler.OnProgressListener，用于异步下载时的进度报告
 */
class AsyncProgressReporter implements TransferHandler.OnProgressListener {
    final DefaultDownloader downloader;
    final DownloadFactory.DownloadCallback callback;

    AsyncProgressReporter(DefaultDownloader HttpClientBase, DownloadFactory.DownloadCallback downloadCallback) {
        this.downloader = HttpClientBase;
        this.callback = downloadCallback;
    }

    @Override
    public void onProgress(int i, int code) {
        // A code of 0 means normal progress: onProgress(42, 0) gives onProgressUpdate(42), while
        // onProgress(42, 3) gives onError(3, null); with a null callback both are dropped.
        if (code == 0) {
            if (this.callback != null) {
                this.callback.onProgressUpdate(i);
            }
        } else if (this.callback != null) {
            this.callback.onError(code, null);
        }
    }
}
