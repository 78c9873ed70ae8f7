/*
 * Classifies HTTP statuses for byte downloads. 200 to 299 calls onHttpSuccess, while 4xx and 5xx
 * are turned into onError(-9) without the status. 1xx and 3xx statuses, such as 301 (301 / 100 =
 * 3), are only logged and leave the callback untouched.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.Logger;

/**
 * HTTP状态监听器
 */
class HttpStatusRetryListener extends HttpListener {

    final DownloadClient client;
    final DownloadFactory.DownloadCallback callback;

    HttpStatusRetryListener(DownloadClient client, Context context, String url, DownloadFactory.DownloadCallback callback) {
        super(context, url);
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        if (httpStatus >= 200 && httpStatus < 300) {
            if (callback != null) {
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
