/*
 * Maps a transfer's HTTP status onto DownloadCallback calls.
 */
package com.tormelin.admode.download;

import android.content.Context;

/**
 * 封装 HTTP 状态回调：2xx 转为完成回调，4xx/5xx 转为错误回调
 */
class HttpStatusCallback extends RequestStatusHandler {
    final DefaultDownloader downloadTask;
    final DownloadFactory.DownloadCallback callback;

    HttpStatusCallback(DefaultDownloader DefaultDownloader, Context context, String url, DownloadFactory.DownloadCallback downloadCallback) {
        super(context, url);
        this.downloadTask = DefaultDownloader;
        this.callback = downloadCallback;
    }

    @Override
    public void onResult(int sessionId, int httpStatus) {
        // Any status from 200 to 299 gives onComplete with that status, and any 4xx or 5xx, such
        // as 404, gives onError(-9, null); 1xx, 3xx or a null callback produce nothing.
        if (httpStatus >= 200 && httpStatus < 300) {
            if (this.callback != null) {
                this.callback.onComplete(httpStatus);
            }
        } else if ((httpStatus / 100 == 4 || httpStatus / 100 == 5) && this.callback != null) {
            this.callback.onError(-9, null);
        }
    }
}
