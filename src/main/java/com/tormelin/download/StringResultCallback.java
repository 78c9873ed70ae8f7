/*
 * Collects a text result. onSuccess appends data to the caller's buffer and sets code 0, and
 * onError sets code -9. onStart reports a fixed 0 to progressCallback instead of the session id.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class StringResultCallback extends DownloadFactory.ResultCallback<String> {
    final HttpDownloader downloader;
    final DownloadFactory.ProgressCallback progressCallback;
    final StringBuilder buffer;
    final ResultMessage resultMessage;

    StringResultCallback(HttpDownloader downloader, DownloadFactory.ProgressCallback progressCallback, StringBuilder buffer, ResultMessage resultMessage) {
        super();
        this.downloader = downloader;
        this.progressCallback = progressCallback;
        this.buffer = buffer;
        this.resultMessage = resultMessage;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
        if (null != progressCallback) {
            progressCallback.onProgress(0);
        }
    }

    @Override
    public void onSuccess(String data, String flag) {
        // Appends rather than replaces, so repeated successes accumulate. A null data appends the
        // text "null", as StringBuilder does.
        buffer.append(data);
        resultMessage.setCode(0);
    }

    @Override
    public void onError(int errorCode, Exception e) {
        resultMessage.setCode(-9);
    }
}
