/*
 * Sorts HTTP statuses by their hundreds digit. Any 2xx reaches onHttpSuccess with the exact
 * status, 4xx and 5xx are reported through onError as -9 with no exception, and any remaining
 * class is only logged. Unlike the success path, the failure paths do not return early.
 */
package com.tormelin.download;

import android.content.Context;

class HttpStatusListener extends HttpListener {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;

    HttpStatusListener(HttpDownloader downloader, Context context, String urlString, DownloadFactory.ResultCallback callback) {
        super(context, urlString);
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        if (200 <= httpStatus && httpStatus < 300) {
            if (null != callback) {
                callback.onHttpSuccess(httpStatus);
            }
            return;
        }

        // For example, 302 / 100 = 3 reaches default and is only logged, while 500 / 100 = 5
        // becomes error -9.
        switch (httpStatus / 100) {
            case 4:    //请求错误
            case 5:    //服务器端错误
            {
                if (null != callback) {
                    callback.onError(-9, null);
                }
                break;
            }
            default: {
                com.tormelin.changdulib.Logger.log("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
                break;
            }
        }
    }
}
