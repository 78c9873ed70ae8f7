/*
 * Decodes downloaded bytes into a String and hands it to an inner callback, forwarding errors
 * unchanged. An empty or null charset falls back to UTF-8; for example, a charset of "" decodes as
 * UTF-8.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.http.ResponseData;

class DecodeStringCallback extends DownloadFactory.ResultCallback<ResponseData> {
    final HttpDownloader downloader;
    final String charset;
    final DownloadFactory.ResultCallback callback;

    DecodeStringCallback(HttpDownloader downloader, String charset, DownloadFactory.ResultCallback callback) {
        super();
        this.downloader = downloader;
        this.charset = charset;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ResponseData data, String flag) {
        byte[] buffer = data.getData();

        // Stays null when the response has no bytes or decoding throws, and null is still passed
        // to callback.onSuccess.
        String content = null;
        if (null != buffer) {
            try {
                content = new String(buffer, android.text.TextUtils.isEmpty(charset) ? "UTF-8" : charset);
            } catch (Exception e) {
                // An unsupported charset name lands here; it is logged, and content remains null.
                Logger.exception(e);
            }
        }

        if (null != callback) {
            callback.onSuccess(content, flag);
        }
    }

    @Override
    public void onError(int errorCode, Exception e) {
        if (null != callback) {
            callback.onError(errorCode, e);
        }
    }
}
