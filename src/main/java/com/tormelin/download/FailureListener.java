/*
 * Reacts to a session error. For a non-zero code it notifies the callback, then logs the session,
 * the code and the exception. After that, whatever the code, it finishes the downloader and calls
 * DownloadFactory.releaseSession.
 */
package com.tormelin.download;

import com.nd.net.http.HttpEngine;

class FailureListener implements HttpEngine.OnErrorListener {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;

    FailureListener(HttpDownloader downloader, DownloadFactory.ResultCallback callback) {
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
            com.tormelin.changdulib.Logger.exception(e);
        }

        // Unconditional cleanup: reached for errorCode 0 too, and whether or not a callback
        // exists.
        downloader.finish();
        DownloadFactory.releaseSession(sessionId);
    }
}
