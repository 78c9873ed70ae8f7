/*
 * Wraps the received bytes in a buffered in-memory InputStream and hands it to a wrapped callback.
 * Errors pass through unchanged.
 */
package com.tormelin.admode.download;

import com.nd.net.http.ResponseData;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 基于 DefaultDownloader 的二进制下载回调包装类，将 byte[] 转换为 InputStream
 */
class InputStreamDownloadCallback extends DownloadFactory.DownloadCallback<ResponseData> {
    final DefaultDownloader downloadTask;
    final DownloadFactory.DownloadCallback callback;

    InputStreamDownloadCallback(DefaultDownloader DefaultDownloader, DownloadFactory.DownloadCallback downloadCallback) {
        this.downloadTask = DefaultDownloader;
        this.callback = downloadCallback;
    }

    @Override
    public void onProgressUpdate(int progress) {
        // Progress stays in the base implementation and is not passed to the wrapped callback.
        super.onProgressUpdate(progress);
    }

    @Override
    public void onSuccess(ResponseData bytes, String message) {
        // A null callback or response drops the result, and null or zero-length data also means no
        // onSuccess, so an empty body gets no call from here.
        if (this.callback != null && bytes != null) {
            byte[] data = bytes.getData();
            if (data != null && data.length > 0) {
                InputStream bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(data));
                this.callback.onSuccess(bufferedInputStream, message);
            }
        }
    }

    @Override
    public void onError(int code, Exception e) {
        // Code and exception are forwarded as received; with no wrapped callback the error is
        // dropped.
        if (this.callback != null) {
            this.callback.onError(code, e);
        }
    }
}
