/*
 * Reports a non-zero error code with its exception to the callback and logs them. Unlike
 * ErrorListener, it finishes the client on every call, including when the code is 0.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.http.HttpRequest;

class ErrorRetryListener implements HttpRequest.OnErrorListener {

    final DownloadClient client;
    final DownloadFactory.DownloadCallback callback;

    ErrorRetryListener(DownloadClient client, DownloadFactory.DownloadCallback callback) {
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
        }

        client.finish();
    }
}
