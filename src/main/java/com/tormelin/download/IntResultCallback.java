/*
 * Records an integer result in a shared ResultMessage. onSuccess stores data as the code and flag
 * as the message, and onError stores -9. onStart sends the session id to progressCallback, when
 * one is set.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class IntResultCallback extends DownloadFactory.ResultCallback<Integer> {
    final HttpDownloader downloader;
    final DownloadFactory.ProgressCallback progressCallback;
    final ResultMessage resultMessage;

    IntResultCallback(HttpDownloader downloader, DownloadFactory.ProgressCallback progressCallback, ResultMessage resultMessage) {
        super();
        this.downloader = downloader;
        this.progressCallback = progressCallback;
        this.resultMessage = resultMessage;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
        if (null != progressCallback) {
            progressCallback.onProgress(sessionId);
        }
    }

    @Override
    public void onSuccess(Integer data, String flag) {
        // The caller sees whatever integer the request produced, which a completion listener such
        // as BuilderCompletionListener sets to 0.
        resultMessage.setCode(data);
        resultMessage.setMessage(flag);
    }

    @Override
    public void onError(int errorCode, Exception e) {
        resultMessage.setCode(-9);
    }
}
