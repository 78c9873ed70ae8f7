/*
 * Wraps downloaded bytes in a BufferedInputStream over a ByteArrayInputStream and gives that
 * stream to an inner callback; errors are forwarded unchanged. onStart only defers to the
 * superclass.
 */
package com.tormelin.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import com.nd.net.http.ResponseData;

class StreamCallback extends DownloadFactory.ResultCallback<ResponseData> {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;

    StreamCallback(HttpDownloader downloader, DownloadFactory.ResultCallback callback) {
        super();
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
    }

    @Override
    public void onSuccess(ResponseData data, String flag) {
        // Returns quietly when there is no callback or no data, and then the inner callback gets
        // neither success nor error.
        if (null == callback || null == data) {
            return;
        }

        byte[] buffer = data.getData();
        // A null or zero-length body likewise ends the call without notifying callback.
        if (null == buffer || buffer.length <= 0) {
            return;
        }

        BufferedInputStream bis;
        bis = new BufferedInputStream(new ByteArrayInputStream(buffer));
        callback.onSuccess(bis, flag);
    }

    @Override
    public void onError(int errorCode, Exception e) {
        if (null != callback) {
            callback.onError(errorCode, e);
        }
    }
}
