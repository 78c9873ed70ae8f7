/*
 * Ends a request started by downloadAsyncWithCallback. Error code 0 reports success with result 0
 * and the accumulated body text; any other code is passed to onError as is. Afterwards the client
 * is finished and the session released through DownloadFactory, and this happens even when no
 * callback was given.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.http.HttpRequest;

class CompletionListener2 implements HttpRequest.OnCompletionListener {

    final DownloadClient downloadClient;
    final DownloadFactory.DownloadCallback callback;
    final StringBuilder strBuilder;

    CompletionListener2(DownloadClient downloadClient, DownloadFactory.DownloadCallback callback,
                        StringBuilder strBuilder) {
        this.downloadClient = downloadClient;
        this.callback = callback;
        this.strBuilder = strBuilder;
    }

    @Override
    public void onCompletion(int sessionId, int errorCode) {
        Logger.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);
        if (callback != null) {
            if (errorCode == 0) {
                callback.onSuccess(0, strBuilder.toString());
            } else {
                callback.onError(errorCode, null);
            }
        }

        downloadClient.finish();
        DownloadFactory.releaseSession(sessionId);
    }
}
