/*
 * Forwards each download percentage to the callback's onProgress. The session id is dropped, and
 * nothing happens without a callback.
 */
package com.tormelin.download;

import com.nd.net.http.HttpEngine;

class ProgressListener implements HttpEngine.OnProgressListener {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;

    ProgressListener(HttpDownloader downloader, DownloadFactory.ResultCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onProgress(int sessionID, int downloadPercent) {
        if (null != callback) {
            callback.onProgress(downloadPercent);
        }
    }
}
