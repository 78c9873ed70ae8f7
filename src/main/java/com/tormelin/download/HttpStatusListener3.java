/*
 * Classifies HTTP statuses. A status from 200 to 299 reaches onHttpSuccess, and a 4xx or 5xx
 * status is reported as error -9. Anything else, such as 1xx or 3xx, is logged with no callback.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.Logger;

class HttpStatusListener3 extends HttpListener {
    final DownloadFactory.ResultCallback callback;
    final DownloadClient client;

    HttpStatusListener3(DownloadClient client, Context context, String url, DownloadFactory.ResultCallback callback) {
        super(context, url);
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        Logger.info();

        if (httpStatus < 200 || httpStatus >= 300) {

            int statusClass = httpStatus / 100;
            if ((statusClass == 4) || (statusClass == 5)) {
                if (callback != null)
                    callback.onError(-9, null);

                // Returning here keeps client and server errors out of the log line below.
                return;
            }

            Logger.info("sessionId = " + sessionId + ", httpStatus = " + httpStatus);

        } else {
            if (callback != null)
                callback.onHttpSuccess(httpStatus);
        }
    }
}
