/*
 * Wraps downloaded bytes in a buffered input stream and passes it, with the tag, to the result
 * callback. Error codes and exceptions are forwarded as they are.
 */
package com.tormelin.download;

import com.nd.net.http.DataBuffer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

class StreamResultCallback extends DownloadFactory.DownloadCallback<DataBuffer> {

    final DownloadFactory.ResultCallback callback;
    final DownloadClient client;

    StreamResultCallback(DownloadClient client, DownloadFactory.ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
    }

    @Override
    public void onSuccess(DataBuffer result, String tag) {
        // A null buffer, null data or zero-length data produces no callback at all, neither
        // success nor error.
        if (callback != null && result != null) {
            byte[] data = result.getData();
            if (data != null && data.length > 0) {
                callback.onSuccess(new BufferedInputStream(new ByteArrayInputStream(data)), tag);
            }
        }
    }

    @Override
    public void onError(int httpStatus, Exception e) {
        if (callback != null)
            callback.onError(httpStatus, e);
    }
}
