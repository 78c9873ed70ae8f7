/*
 * Records the outcome of downloadBytes' retry attempt in objects that downloadBytes also holds:
 * the bytes go into a shared ResponseData and the result code into a shared ResultMessage.
 * Progress is relayed to an optional ProgressCallback.
 */
package com.tormelin.admode.download;

import com.tormelin.common.ResultMessage;
import com.nd.net.http.ResponseData;

/**
 * 专门用于处理异步二进制下载的结果回调
 */
class ByteResultCallback extends DownloadFactory.DownloadCallback<ResponseData> {
    final DefaultDownloader downloader;
    final DownloadFactory.ProgressCallback progressCallback;
    final ResponseData target;
    final ResultMessage resultMessage;

    ByteResultCallback(DefaultDownloader HttpClientBase, DownloadFactory.ProgressCallback onProgressListener, ResponseData data, ResultMessage resultMessage) {
        this.downloader = HttpClientBase;
        this.progressCallback = onProgressListener;
        this.target = data;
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
    public void onSuccess(ResponseData result, String message) {
        // Copies the received bytes into the shared target, which downloadBytes returns, then sets
        // code 0 so downloadBytes sees success.
        this.target.setData(result.getData());
        this.resultMessage.setCode(0);
    }

    @Override
    public void onError(int code, Exception e) {
        // Every error becomes -9 whatever its code, so downloadBytes only tells success (0) from
        // failure.
        this.resultMessage.setCode(-9);
    }
}
