/*
 * Routes an HTTP status to the result callback. Statuses 200 through 299 call onHttpSuccess with
 * the status, while 4xx and 5xx report error -9 and return before logging.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.Logger;

class SessionHttpListener extends HttpListener {

    final DownloadFactory.ResultCallback callback;
    final DownloadClient client;

    SessionHttpListener(DownloadClient client, Context context, String url, DownloadFactory.ResultCallback callback) {
        super(context, url);
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        if (httpStatus < 200 || httpStatus >= 300) {
            int statusClass = httpStatus / 100;
            if ((statusClass == 4) || (statusClass == 5)) {
                if (callback != null)
                    callback.onError(-9, null);
                return;
            }

            // Reached only for non-2xx statuses outside the 4xx and 5xx classes, such as 304.
            // These are logged but trigger no callback.
            Logger.info("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
        } else if (callback != null)
            callback.onHttpSuccess(httpStatus);
    }
}
