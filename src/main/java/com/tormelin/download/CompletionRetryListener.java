/*
 * Ends a byte download. On error code 0 the callback gets the DataBuffer the response was written
 * into, together with any text the receive listener gathered; otherwise onError gets the code. The
 * client is then finished and the session released, also when callback is null.
 */
package com.tormelin.download;

import com.nd.net.http.DataBuffer;
import com.nd.net.http.HttpRequest;

class CompletionRetryListener implements HttpRequest.OnCompletionListener {

    final DownloadClient client;
    final DownloadFactory.DownloadCallback callback;
    final DataBuffer destBuffer;
    final StringBuilder builder;

    CompletionRetryListener(DownloadClient client, DownloadFactory.DownloadCallback callback, DataBuffer destBuffer,
                            StringBuilder builder) {
        this.client = client;
        this.callback = callback;
        this.destBuffer = destBuffer;
        this.builder = builder;
    }

    @Override
    public void onCompletion(int sessionId, int errorCode) {
        if (callback != null) {
            if (errorCode == 0) {
                callback.onSuccess(destBuffer, builder.toString());
            } else {
                callback.onError(errorCode, null);
            }
        }

        client.finish();
        DownloadFactory.releaseSession(sessionId);
    }
}
