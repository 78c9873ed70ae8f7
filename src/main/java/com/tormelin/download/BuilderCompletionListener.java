/*
 * Reports the end of a text request. An errorCode of 0 passes the buffer's accumulated text to
 * onSuccess as the flag, with data fixed at 0; any other code goes to onError. The downloader is
 * then finished and the session released, even when callback is null.
 */
package com.tormelin.download;

import com.nd.net.http.HttpEngine;

class BuilderCompletionListener implements HttpEngine.OnCompleteListener {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;
    /**
     * Must already hold the complete response text when onComplete fires.
     */
    final StringBuilder buffer;

    BuilderCompletionListener(HttpDownloader downloader,
                              DownloadFactory.ResultCallback callback, StringBuilder buffer) {
        this.downloader = downloader;
        this.callback = callback;
        this.buffer = buffer;
    }

    @Override
    public void onComplete(int sessionId, int errorCode) {
        if (null != callback) {
            if (errorCode == 0) {
                callback.onSuccess(0, buffer.toString());
            } else {
                callback.onError(errorCode, null);
            }
        }

        downloader.finish();
        DownloadFactory.releaseSession(sessionId);
    }
}
