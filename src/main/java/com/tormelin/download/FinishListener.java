/*
 * Closes a download session. It first signals onFinish to the download callback. Then error code 0
 * passes the shared DataBuffer and the collected text to the result callback, and any other code
 * goes to onError. Last, the client is finished and the session released.
 */
package com.tormelin.download;

import com.nd.net.http.DataBuffer;
import com.nd.net.client.listener.OnCompleteListener;

class FinishListener implements OnCompleteListener {

    final SessionRequestCallback downloadCallback;
    final com.tormelin.download.DownloadFactory.ResultCallback callback;
    final DownloadClient client;
    final DataBuffer result;
    final StringBuilder builder;

    FinishListener(DownloadClient client, SessionRequestCallback downloadCallback, com.tormelin.download.DownloadFactory.ResultCallback callback, DataBuffer result, StringBuilder builder) {
        this.client = client;
        this.downloadCallback = downloadCallback;
        this.callback = callback;
        this.result = result;
        this.builder = builder;
    }

    @Override
    public void onComplete(int sessionId, int errorCode) {
        // onFinish runs first and regardless of the error code, so it marks the end of the session
        // rather than its success.
        if (this.downloadCallback != null)
            downloadCallback.onFinish();
        
        if (this.callback != null) {
            if (errorCode == 0) {
                this.callback.onSuccess(this.result, this.builder.toString());
            } else {
                callback.onError(errorCode, null);
            }
        }

        client.finish();
        DownloadFactory.releaseSession(sessionId);
    }
}
