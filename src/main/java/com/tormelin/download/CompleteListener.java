/*
 * Ends a session. Error code 0 reports success to the result callback with the integer 0 and the
 * text gathered in the shared StringBuilder; any other code is reported as an error without an
 * exception.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.client.listener.OnCompleteListener;

class CompleteListener implements OnCompleteListener {
    final DownloadClient client;
    final DownloadFactory.ResultCallback callback;
    final StringBuilder builder;

    CompleteListener(DownloadClient client, DownloadFactory.ResultCallback fatherCallback, StringBuilder builder) {
        this.client = client;
        this.callback = fatherCallback;
        this.builder = builder;
    }

    @Override
    public void onComplete(int runningId, int errorCode) {
        Logger.info("sessionId = " + runningId + ", errorCode = " + errorCode);
        DownloadFactory.ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            if (errorCode == 0)
                resultCallback.onSuccess(0, this.builder.toString());
            else
                resultCallback.onError(errorCode, null);
        }
        // The client is finished and the session released whether or not a callback is set.
        this.client.finish();
        DownloadFactory.releaseSession(runningId);
    }
}
