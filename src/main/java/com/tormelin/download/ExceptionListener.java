/*
 * Handles a session error. A non-zero errorCode is reported to the callback first and then logged
 * along with the exception. Every call, including errorCode 0, finishes the downloader and
 * releases the session.
 */
package com.tormelin.download;

import com.nd.net.http.HttpEngine;

class ExceptionListener implements HttpEngine.OnErrorListener {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;

    ExceptionListener(HttpDownloader downloader, DownloadFactory.ResultCallback callback) {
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

        // Runs outside the errorCode check, so even a zero code ends the download and frees the
        // session id.
        downloader.finish();
        DownloadFactory.releaseSession(sessionId);
    }
}
