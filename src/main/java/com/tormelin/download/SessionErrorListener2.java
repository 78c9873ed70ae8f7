/*
 * Forwards a non-zero session error to the result callback and logs it. The client is finished on
 * every call, including code 0, but this listener does not call releaseSession.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.client.listener.OnErrorListener;

class SessionErrorListener2 implements OnErrorListener {
    final DownloadFactory.ResultCallback callback;
    final DownloadClient client;

    SessionErrorListener2(DownloadClient client, DownloadFactory.ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onError(int sessionId, int erorcode, Exception exception) {
        if (erorcode != 0) {
            if (callback != null)
                callback.onError(erorcode, exception);
            Logger.info("sessionId = " + sessionId + ", errorCode = " + erorcode);
            Logger.error(exception);
        }
        client.finish();
    }
}
