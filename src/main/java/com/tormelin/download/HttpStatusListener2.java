/*
 * Sorts HTTP status codes for the callback. 2xx (200 to 299) calls onHttpSuccess with the status,
 * 4xx and 5xx are reported as onError(-9), and anything else, such as 304, is only logged. For
 * example, 404 / 100 is 4, so 404 counts as an error.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.Logger;

/**
 * HTTP状态监听器
 */
class HttpStatusListener2 extends HttpListener {

    final DownloadClient downloadClient;
    final DownloadFactory.DownloadCallback callback;

    HttpStatusListener2(DownloadClient downloadClient, Context context, String url, DownloadFactory.DownloadCallback callback) {
        super(context, url);
        this.downloadClient = downloadClient;
        this.callback = callback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        if (httpStatus >= 200 && httpStatus < 300) {
            if(callback != null){
                callback.onHttpSuccess(httpStatus);
            }
        } else {
            int httpStatusClass = httpStatus / 100;
            if (httpStatusClass == 4 || httpStatusClass == 5) { // 4XX, 5XX
                if (callback != null) {
                    callback.onError(-9, null);
                }
            } else {
                Logger.debug("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
            }
        }
    }
}
