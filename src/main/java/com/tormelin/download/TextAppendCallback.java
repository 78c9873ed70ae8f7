package com.tormelin.download;

import com.tormelin.common.ResultMessage;

/**
 * Gathers a text result into caller-owned state. Success appends data to buffer and sets code 0,
 * and any error sets code -9. When progressCallback exists, onStart signals it with 0, not the
 * session id.
 */
class TextAppendCallback extends DownloadFactory.ResultCallback<String> {
    final HttpDownloader downloader;
    final DownloadFactory.ProgressCallback progressCallback;
    final StringBuilder buffer;
    final ResultMessage resultMessage;

    TextAppendCallback(HttpDownloader downloader, DownloadFactory.ProgressCallback progressCallback, StringBuilder buffer, ResultMessage resultMessage) {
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
        // Repeated calls accumulate in buffer. StringBuilder turns a null String into the four
        // characters "null".
        buffer.append(data);
        resultMessage.setCode(0);
    }

    @Override
    public void onError(int errorCode, Exception e) {
        resultMessage.setCode(-9);
    }
}
