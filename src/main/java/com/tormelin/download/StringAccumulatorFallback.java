/*
 * Collects result text into a StringBuilder owned by the caller and sets code 0 in the
 * ResultMessage on success. Errors set code -9 and leave the builder untouched.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class StringAccumulatorFallback extends DownloadFactory.ResultCallback<String> {
    final DownloadFactory.ProgressCallback progressCallback;
    final DownloadClient client;
    final StringBuilder builder;
    final ResultMessage message;

    StringAccumulatorFallback(DownloadClient client, DownloadFactory.ProgressCallback progressCallback, StringBuilder builder, ResultMessage message) {
        this.client = client;
        this.progressCallback = progressCallback;
        this.builder = builder;
        this.message = message;
    }

    @Override
    public void onStart(int sessionId) {
        // The base onStart runs first. Then the session id, not a percentage, is passed to the
        // progress callback's onProgress.
        super.onStart(sessionId);
        if (this.progressCallback != null)
            progressCallback.onProgress(sessionId);
    }

    @Override
    public void onSuccess(String result, String tag) {
        this.builder.append(result);
        this.message.setCode(0);
    }

    @Override
    public void onError(int errorCode, Exception exception) {
        this.message.setCode(-9);
    }
}
