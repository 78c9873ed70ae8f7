/*
 * Turns transfer progress events into DownloadCallback progress or error calls.
 */
package com.tormelin.admode.download;

import com.nd.net.http.TransferHandler;

/**
 * 包装进度回调，转换为 DownloadCallback 的回调
 */
class ResponseProgressReporter implements TransferHandler.OnProgressListener {
    final DefaultDownloader downloadTask;
    final DownloadFactory.DownloadCallback callback;


    ResponseProgressReporter(DefaultDownloader DefaultDownloader, DownloadFactory.DownloadCallback downloadCallback) {
        this.downloadTask = DefaultDownloader;
        this.callback = downloadCallback;
    }

    @Override
    public void onProgress(int i, int code) {
        // Only code 0 counts as progress; onProgress(10, 0) gives onProgressUpdate(10), and
        // onProgress(10, 5) gives onError(5, null). A null callback silences both.
        if (code == 0) {
            if (this.callback != null) {
                this.callback.onProgressUpdate(i);
            }
        } else if (this.callback != null) {
            this.callback.onError(code, null);
        }
    }
}
