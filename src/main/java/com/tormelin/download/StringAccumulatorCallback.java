/*
 * Gathers downloaded text into a shared StringBuilder and marks the shared ResultMessage with code
 * 0 on success or -9 on error. When the session starts, it also reports the session id to a
 * progress callback.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class StringAccumulatorCallback extends DownloadFactory.ResultCallback<String> {

    final DownloadFactory.ProgressCallback progressCallback;
    final DownloadClient client;
    final StringBuilder builder;
    final ResultMessage message;

    StringAccumulatorCallback(DownloadClient client, DownloadFactory.ProgressCallback progressCallback, StringBuilder builder, ResultMessage message) {
        this.client = client;
        this.progressCallback = progressCallback;
        this.builder = builder;
        this.message = message;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
        if (this.progressCallback != null)
            this.progressCallback.onProgress(sessionId);

    }

    @Override
    public void onSuccess(String result, String tag) {
        // Appending means repeated successes are joined together, and a null result is added as
        // the text "null".
        builder.append(result);
        
        message.setCode(0);
    }

    @Override
    public void onError(int errorCode, Exception exception) {
        message.setCode(-9);
    }
}
