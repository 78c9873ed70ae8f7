/*
 * Sorts an HTTP status for the result callback: 2xx codes go to onHttpSuccess, 4xx and 5xx become
 * onError with code -9, and other codes are only logged.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.Logger;

class HttpStatusCallback2 extends HttpListener {

    final DownloadFactory.ResultCallback callback;
    final DownloadClient client;

    HttpStatusCallback2(DownloadClient client, Context context, String url, DownloadFactory.ResultCallback callback) {
        super(context, url);
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        if (httpStatus < 200 || httpStatus >= 300) {
            // Integer division gives the hundreds digit: 404 yields 4 and 503 yields 5, while 302
            // yields 3 and is only logged.
            int statusClass = httpStatus / 100;
            if ((statusClass != 4) && (statusClass != 5)) {
                Logger.info("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
            } else {
                if (callback != null)
                    callback.onError(-9, null);
            }
        } else if (callback != null)
            this.callback.onHttpSuccess(httpStatus);
    }
}
