/*
 * Serves as downloadFile's retry callback. It writes into the same ResultMessage the first attempt
 * used, so its code is what downloadFile returns after a retry, and it relays progress to an
 * optional ProgressCallback.
 */
package com.tormelin.admode.download;

import com.tormelin.common.ResultMessage;

/**
 * 专门用于处理备用地址下载到磁盘的结果回调
 */
class ResultCodeCallback extends DownloadFactory.DownloadCallback<Integer> {
    final DefaultDownloader downloader;
    final DownloadFactory.ProgressCallback progressCallback;
    final ResultMessage resultMessage;


    ResultCodeCallback(DefaultDownloader HttpClientBase, DownloadFactory.ProgressCallback onProgressListener, ResultMessage resultMessage) {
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
        // The number reported on success becomes the final code; only 0 counts as success for the
        // caller. The message is stored too.
        this.resultMessage.setCode(num.intValue());
        this.resultMessage.setMessage(message);
    }

    @Override
    public void onError(int code, Exception e) {
        // Any error code is replaced by -9.
        this.resultMessage.setCode(-9);
    }
}
