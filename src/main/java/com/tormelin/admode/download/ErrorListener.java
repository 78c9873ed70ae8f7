/*
 * Handles an engine error for a task. A nonzero error goes to the callback along with its
 * exception, and error 0 is not reported; in every case the downloader is reset and the task is
 * removed from the engine.
 */
package com.tormelin.admode.download;

import com.tormelin.admode.download.DownloadFactory.DownloadCallback;
import com.nd.net.download.TaskObserver;

class ErrorListener implements TaskObserver.OnErrorListener {

    final DefaultDownloader action;
    final DownloadCallback callback;

    ErrorListener(DefaultDownloader action, DownloadCallback callback)
    {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void onError(int opId, int error, Exception e)
    {
        if ( error != 0 && callback != null) {
            callback.onError(error, e);
        }
        action.resetState();
        DownloadFactory.stopTask(opId);
    }
}
