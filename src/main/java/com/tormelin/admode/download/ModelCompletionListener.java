/*
 * Finishes a model download. Status 0 calls onSuccess with the ResponseModel given at construction
 * and the text gathered in the builder, and any other status calls onError with that status.
 * Afterwards, with or without a callback, it resets the downloader and removes the task from the
 * engine.
 */
package com.tormelin.admode.download;

import com.tormelin.admode.download.DownloadFactory.DownloadCallback;
import com.nd.net.download.ResponseModel;
import com.nd.net.download.TaskObserver;

class ModelCompletionListener implements TaskObserver.OnCompleteListener {

    final DefaultDownloader action;
    final DownloadCallback callback;
    final ResponseModel model;
    final StringBuilder builder;

    ModelCompletionListener(DefaultDownloader action, DownloadCallback callback, ResponseModel model, StringBuilder builder)
    {
        this.action = action;
        this.callback = callback;
        this.model = model;
        this.builder = builder;
    }

    @Override
    public void onComplete(int opId, int statusCode)
    {
        if (callback != null) {
            if (statusCode == 0) {
                callback.onSuccess(model, builder.toString());
            } else {
                callback.onError(statusCode, null);
            }
        }
        action.resetState();
        DownloadFactory.stopTask(opId);
    }
}
