/*
 * Finishes a text download. Status 0 hands the text collected in the builder to the callback as a
 * success with result 0, and any other status is passed on as an error with no exception.
 */
package com.tormelin.admode.download;

import com.tormelin.admode.download.DownloadFactory.DownloadCallback;
import com.nd.net.download.TaskObserver;

class BufferedCompletionListener implements TaskObserver.OnCompleteListener {

    final DefaultDownloader action;
    final DownloadCallback callback;
    final StringBuilder builder;

    BufferedCompletionListener(DefaultDownloader action, DownloadCallback callback, StringBuilder builder)
    {
        this.action = action;
        this.callback = callback;
        this.builder = builder;
    }

    @Override
    public void onComplete(int opId, int statusCode)
    {
        if (callback != null) {
            if (statusCode == 0) {
                callback.onSuccess(0, builder.toString());
            } else {
                callback.onError(statusCode, null);
            }
        }
        // These two calls also run when there is no callback, so the downloader goes back to idle
        // and the engine drops the task either way.
        action.resetState();
        DownloadFactory.stopTask(opId);
    }
}
