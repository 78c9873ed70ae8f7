/*
 * Receives downloaded bytes, parses them as an XML Document and passes the result to a wrapped
 * callback. Errors are forwarded unchanged.
 */
package com.tormelin.admode.download;

import com.nd.net.http.ResponseData;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * 基于 DefaultDownloader 的二进制下载回调包装类，将 byte[] 转换为 Document
 */
class DocumentDownloadCallback extends DownloadFactory.DownloadCallback<ResponseData> {
    final DefaultDownloader downloadTask;
    final DownloadFactory.DownloadCallback callback;

    DocumentDownloadCallback(DefaultDownloader DefaultDownloader, DownloadFactory.DownloadCallback downloadCallback) {
        this.downloadTask = DefaultDownloader;
        this.callback = downloadCallback;
    }

    @Override
    public void onProgressUpdate(int progress) {
        // Progress goes only to the base implementation and never reaches the wrapped callback.
        super.onProgressUpdate(progress);
    }

    @Override
    public void onSuccess(ResponseData bytes, String message) {
        // When the body is null, the wrapped callback gets neither onSuccess nor onError.
        byte[] data = bytes.getData();
        if (data != null) {
            InputStream bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(data));
            if (bufferedInputStream != null) {
                Document document = null;
                // Any Throwable from parsing leaves document null, and the wrapped callback is
                // still called with a null Document rather than an error.
                try {
                    document = DownloadFactory.HttpClientBase.parseDocument(bufferedInputStream);
                } catch (Throwable th) {
                }
                this.callback.onSuccess(document, message);
            }
        }
    }

    @Override
    public void onError(int code, Exception e) {
        this.callback.onError(code, e);
    }
}
