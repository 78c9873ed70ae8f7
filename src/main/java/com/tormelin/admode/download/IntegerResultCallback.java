/*
 * Serves as downloadFile's first-attempt callback. It records the outcome in the ResultMessage
 * that downloadFile waits on and returns, and relays progress to an optional ProgressCallback.
 */
package com.tormelin.admode.download;

import com.tormelin.common.ResultMessage;

/**
 * 专门用于处理下载文件到磁盘的结果回调
 * 转换 Integer 结果到 ResultMessage
 */
class IntegerResultCallback extends DownloadFactory.DownloadCallback<Integer> {
    final DefaultDownloader downloader;
    final DownloadFactory.ProgressCallback progressCallback;
    final ResultMessage resultMessage;

    IntegerResultCallback(DefaultDownloader HttpClientBase, DownloadFactory.ProgressCallback onProgressListener, ResultMessage resultMessage) {
        this.downloader = HttpClientBase;
        this.progressCallback = onProgressListener;
        this.resultMessage = resultMessage;
    }

    @Override
    public void onProgressUpdate(int progress) {
        super.onProgressUpdate(progress);

        if (this.progressCallback != null) {
            this.progressCallback.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(Integer num, String message) {
        // The reported number becomes the code, so only onSuccess(0, ...) spares downloadFile its
        // retry; onSuccess(3, "x") leaves code 3 and a retry follows.
        this.resultMessage.setCode(num.intValue());
        this.resultMessage.setMessage(message);
    }

    @Override
    public void onError(int code, Exception e) {
        // Every error code becomes -9, and the exception is not kept.
        this.resultMessage.setCode(-9);
    }
}
