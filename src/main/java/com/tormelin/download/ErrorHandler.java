/*
 * Handles a session error. For a non-zero code it notifies the download callback and the result
 * callback, then logs the session, code and exception. The client is finished in every case.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.client.listener.OnErrorListener;

class ErrorHandler implements OnErrorListener {

    final SessionRequestCallback downloadCallback;
    final com.tormelin.download.DownloadFactory.ResultCallback callback;
    final DownloadClient client;

    ErrorHandler(DownloadClient client, SessionRequestCallback downloadCallback, com.tormelin.download.DownloadFactory.ResultCallback callback) {
        this.client = client;
        this.downloadCallback = downloadCallback;
        this.callback = callback;
    }

    @Override
    public void onError(int sessionId, int errorCode, Exception exception) {
        Logger.info();
        // Code 0 skips the callbacks and the logging but still reaches client.finish(). This
        // listener does not call releaseSession.
        if (errorCode != 0) {
            if (downloadCallback != null)
                downloadCallback.onError();
            if (callback != null)
                callback.onError(errorCode, exception);

            Logger.info("sessionId = " + sessionId + ", errorCode = " + errorCode);
            Logger.error(exception);
        }
        client.finish();
    }
}
