/*
 * Converts downloaded bytes to a String in a chosen charset and passes it to a wrapped callback.
 * Errors are forwarded unchanged.
 */
package com.tormelin.admode.download;

import android.text.TextUtils;

import com.nd.net.http.ResponseData;

/**
 * 基于 DefaultDownloader 的二进制下载回调包装类，将 byte[] 转换为 String
 */
class StringDownloadCallback extends DownloadFactory.DownloadCallback<ResponseData> {
    final DefaultDownloader downloadTask;
    final String charset;
    final DownloadFactory.DownloadCallback callback;

    StringDownloadCallback(DefaultDownloader DefaultDownloader, String charset, DownloadFactory.DownloadCallback downloadCallback) {
        this.downloadTask = DefaultDownloader;
        this.charset = charset;
        this.callback = downloadCallback;
    }

    @Override
    public void onSuccess(ResponseData bytes, String message) {
        byte[] data = bytes.getData();
        String string;
        // A null body still reaches the callback as onSuccess with a null string, not as an error.
        if (data == null) {
            string = null;
        } else {
            try {
                // 未指定编码时默认使用 UTF-8
                string = new String(data, TextUtils.isEmpty(this.charset) ? "UTF-8" : this.charset);
            } catch (Exception e) {
                // For example, an unknown charset name makes new String throw
                // UnsupportedEncodingException, and the callback then gets onSuccess with a null
                // string.
                string = null;
            }
        }
        if (this.callback != null) {
            this.callback.onSuccess(string, message);
        }
    }

    @Override
    public void onError(int code, Exception e) {
        if (this.callback != null) {
            this.callback.onError(code, e);
        }
    }
}
