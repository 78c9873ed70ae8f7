/*
 * Reports non-zero session errors to the callback and logs them with the exception. Every call,
 * including one with code 0, then finishes the downloader and releases the session through
 * DownloadFactory.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.http.HttpEngine;

class SessionErrorListener implements HttpEngine.OnErrorListener {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;

    SessionErrorListener(HttpDownloader downloader, DownloadFactory.ResultCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onError(int sessionId, int errorCode, Exception e) {
        if (0 != errorCode) {
            if (null != callback) {
                callback.onError(errorCode, e);
            }
            com.tormelin.changdulib.Logger.log("sessionId = " + sessionId + ", errorCode = " + errorCode);
            Logger.exception(e);
        }

        // Placed outside the check, so cleanup happens on every call.
        downloader.finish();
        DownloadFactory.releaseSession(sessionId);
    }
}
