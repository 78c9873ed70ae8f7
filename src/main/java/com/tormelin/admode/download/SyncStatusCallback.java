/*
 * Maps the HTTP status of a downloadFileAsync request onto the DownloadCallback.
 */
package com.tormelin.admode.download;

import android.content.Context;

/**
 * 包装状态回调，用于处理 HTTP 状态码（同步版本）
 */
class SyncStatusCallback extends RequestStatusHandler {
    final DefaultDownloader downloader;
    final DownloadFactory.DownloadCallback callback;

    SyncStatusCallback(DefaultDownloader HttpClientBase, Context context, String url, DownloadFactory.DownloadCallback downloadCallback) {
        super(context, url);
        this.downloader = HttpClientBase;
        this.callback = downloadCallback;
    }

    @Override
    public void onResult(int sessionId, int httpStatus) {
        // 200 to 299 gives onComplete(status), and 4xx or 5xx, e.g. 500 since 500 / 100 is 5,
        // gives onError(-9, null); other statuses give no call.
        if (httpStatus >= 200 && httpStatus < 300) {
            if (this.callback != null) {
                this.callback.onComplete(httpStatus);
            }
        } else if ((httpStatus / 100 == 4 || httpStatus / 100 == 5) && this.callback != null) {
            this.callback.onError(-9, null);
        }
    }
}
