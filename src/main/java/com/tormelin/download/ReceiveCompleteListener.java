/*
 * Completes a session. Error code 0 hands the shared DataBuffer and the text gathered in the
 * StringBuilder to the result callback; any other code goes to onError without an exception.
 */
package com.tormelin.download;

import com.nd.net.http.DataBuffer;
import com.nd.net.client.listener.OnCompleteListener;

class ReceiveCompleteListener implements OnCompleteListener {
    final StringBuilder builder;
    final DownloadClient client;
    final DownloadFactory.ResultCallback callback;
    final DataBuffer result;

    ReceiveCompleteListener(DownloadClient client, DownloadFactory.ResultCallback fatherCallback, DataBuffer result, StringBuilder builder) {
        this.client = client;
        this.callback = fatherCallback;
        this.result = result;
        this.builder = builder;
    }

    @Override
    public void onComplete(int runningId, int errorCode) {
        DownloadFactory.ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            if (errorCode == 0)
                resultCallback.onSuccess(this.result, this.builder.toString());
            else
                resultCallback.onError(errorCode, null);
        }
        // The client is finished and the session released on every completion, even with no
        // callback set.
        this.client.finish();
        DownloadFactory.releaseSession(runningId);
    }
}
