/*
 * Relays engine progress events: status 0 calls onProgressUpdate with the task id as the value,
 * and any other status calls onError with that status and no exception. Unlike the completion
 * listeners, it neither resets the downloader nor removes the task.
 */
package com.tormelin.admode.download;

import com.tormelin.admode.download.DownloadFactory.DownloadCallback;
import com.nd.net.download.TaskObserver;

class FinishListener implements TaskObserver.OnProgressListener {

    final DefaultDownloader action;
    final DownloadCallback callback;

    FinishListener(DefaultDownloader action, DownloadCallback callback)
    {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void onProgress(int opId, int statusCode)
    {
        if ( statusCode == 0) {
            if (callback != null) {
                callback.onProgressUpdate(opId);
            }
        } else {
            if (callback != null) {
                callback.onError(statusCode, null);
            }
        }
    }
}
