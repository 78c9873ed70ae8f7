/*
 * Relays download progress: the percentage reaches callback.onProgress while sessionID is
 * discarded. A null callback makes each call a no-op.
 */
package com.tormelin.download;

import com.nd.net.http.HttpEngine;

class ProgressUpdateListener implements HttpEngine.OnProgressListener {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;

    ProgressUpdateListener(HttpDownloader downloader, DownloadFactory.ResultCallback callback) {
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
