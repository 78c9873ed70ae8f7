/*
 * Ends a session on a non-zero error code. The code and exception go to the result callback and
 * are logged, then the client is finished and the session released.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.client.listener.OnErrorListener;

class SessionErrorCompleteListener implements OnErrorListener {

    final DownloadFactory.ResultCallback callback;
    final DownloadClient client;

    SessionErrorCompleteListener(DownloadClient client, DownloadFactory.ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onError(int runningId, int errorCode, Exception e) {

        // An error code of 0 does nothing at all: neither finish nor releaseSession is called.
        if (errorCode != 0) {
            if (callback != null)
                callback.onError(errorCode, e);

            Logger.info("sessionId = " + runningId + ", errorCode = " + errorCode);
            Logger.error(e);

            this.client.finish();
            DownloadFactory.releaseSession(runningId);
        }
    }
}
