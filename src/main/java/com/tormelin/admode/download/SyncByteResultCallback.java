/*
 * Serves as downloadBytes' first-attempt callback. It copies the bytes into the shared
 * ResponseData and sets the shared ResultMessage code, and it relays progress to an optional
 * ProgressCallback.
 */
package com.tormelin.admode.download;

import com.tormelin.common.ResultMessage;
import com.nd.net.http.ResponseData;

/**
 * 专门用于处理同步二进制下载的结果回调
 */
class SyncByteResultCallback extends DownloadFactory.DownloadCallback<ResponseData> {
    final DefaultDownloader downloader;
    final DownloadFactory.ProgressCallback progressCallback;
    final ResponseData target;
    final ResultMessage resultMessage;

    SyncByteResultCallback(DefaultDownloader HttpClientBase, DownloadFactory.ProgressCallback onProgressListener, ResponseData data, ResultMessage resultMessage) {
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
        // The target is the ResponseData that downloadBytes returns, so bytes stored here survive
        // even when no retry runs.
        this.target.setData(result.getData());
        this.resultMessage.setCode(0);
    }

    @Override
    public void onError(int code, Exception e) {
        // Any error code is replaced by -9, which makes downloadBytes retry on the remapped host.
        this.resultMessage.setCode(-9);
    }
}
