/*
 * Reports a transfer error to a DownloadCallback and then ends the session.
 */
package com.tormelin.admode.download;

import com.nd.net.http.TransferHandler;

/**
 * 用于在异步下载发生错误时触发回调，并结束任务
 */
class ErrorListener2 implements TransferHandler.OnErrorListener {
    final DefaultDownloader downloadTask;
    final DownloadFactory.DownloadCallback callback;

    ErrorListener2(DefaultDownloader DefaultDownloader, DownloadFactory.DownloadCallback downloadCallback) {
        this.downloadTask = DefaultDownloader;
        this.callback = downloadCallback;
    }

    @Override
    public void onError(int sessionId, int code, Exception exception) {
        // A code of 0 is not reported, yet resetState and stopTask still run, so the session ends
        // whatever the code or callback.
        if (code != 0 && this.callback != null) {
            this.callback.onError(code, exception);
        }
        this.downloadTask.resetState();
        DownloadFactory.stopTask(sessionId);
    }
}
