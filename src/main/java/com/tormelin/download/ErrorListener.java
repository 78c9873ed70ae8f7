/*
 * Forwards a non-zero error code and its exception to the callback, logs both, and finishes the
 * client. An error code of 0 is ignored entirely, so neither logging nor finish happens.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.http.HttpRequest;

class ErrorListener implements HttpRequest.OnErrorListener {

    final DownloadClient client;
    final DownloadFactory.DownloadCallback callback;

    ErrorListener(DownloadClient client, DownloadFactory.DownloadCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onError(int sessionId, int errorCode, Exception e) {
        if (errorCode != 0) {
            if (callback != null) {
                callback.onError(errorCode, e);
            }
            Logger.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);
            Logger.e(e);

            client.finish();
        }
    }
}
