/*
 * Logs every HTTP status, then classifies it by its hundreds digit. 2xx calls onHttpSuccess with
 * the status, 4xx and 5xx call onError with -9, and any other status is only logged. The context
 * and URL go to the HttpListener superclass.
 */
package com.tormelin.download;

import android.content.Context;

class HttpLogStatusListener extends HttpListener {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;

    HttpLogStatusListener(HttpDownloader downloader, Context context, String urlString, DownloadFactory.ResultCallback callback) {
        super(context, urlString);
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        com.tormelin.changdulib.Logger.log("sessionId=" + sessionId + ",httpStatus=" + httpStatus);
        // Inclusive 200, exclusive 300. For example, 204 passes, and its early return keeps it out
        // of the switch.
        if (200 <= httpStatus && httpStatus < 300) {
            if (null != callback) {
                callback.onHttpSuccess(httpStatus);
            }
            return;
        }

        // Integer division gives the class; for example, 404 / 100 = 4 and 503 / 100 = 5. Statuses
        // such as 101 or 302 fall through to default and are logged a second time.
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
