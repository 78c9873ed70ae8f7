/*
 * On completion, reports success with the text collected so far, or reports the failure code, to a
 * DownloadCallback and then ends the session.
 */
package com.tormelin.admode.download;

import com.nd.net.http.TransferHandler;

/**
 * 用于在异步下载完成时触发回调，并结束任务
 */
class StringCompletionListener implements TransferHandler.OnCompleteListener {
    final DefaultDownloader downloadTask;
    final DownloadFactory.DownloadCallback callback;
    final StringBuilder builder;

    StringCompletionListener(DefaultDownloader DefaultDownloader, DownloadFactory.DownloadCallback downloadCallback, StringBuilder stringBuilder) {
        this.downloadTask = DefaultDownloader;
        this.callback = downloadCallback;
        this.builder = stringBuilder;
    }

    @Override
    public void onComplete(int sessionId, int code) {
        if (this.callback != null) {
            // Code 0 gives onSuccess(0, accumulated text); any other code gives onError(code,
            // null).
            if (code == 0) {
                this.callback.onSuccess(Integer.valueOf(0), this.builder.toString());
            } else {
                this.callback.onError(code, null);
            }
        }
        // resetState and stopTask run whether or not a callback exists or the transfer succeeded.
        this.downloadTask.resetState();
        DownloadFactory.stopTask(sessionId);
    }
}
