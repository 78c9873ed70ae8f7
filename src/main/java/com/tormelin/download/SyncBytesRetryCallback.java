/*
 * Callback for getBytes' second attempt against the replaced host. It writes into the same
 * destBuffer and ResultMessage as the first attempt: bytes plus code 0 on success, -9 on error.
 * onStart forwards the new session id to the optional session listener.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.nd.net.http.DataBuffer;

class SyncBytesRetryCallback extends DownloadFactory.DownloadCallback<DataBuffer> {

    final DownloadClient downloadClient;
    final DownloadFactory.SessionListener callback;
    final DataBuffer destBuffer;
    final ResultMessage msg;

    SyncBytesRetryCallback(DownloadClient downloadClient, DownloadFactory.SessionListener callback,
                           DataBuffer destBuffer, ResultMessage msg) {
        this.downloadClient = downloadClient;
        this.callback = callback;
        this.destBuffer = destBuffer;
        this.msg = msg;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
        if (callback != null) {
            callback.onSessionStart(sessionId);
        }
    }

    @Override
    public void onSuccess(DataBuffer result, String url) {
        destBuffer.setData(result.getData());
        msg.setCode(0);
    }

    @Override
    public void onError(int errCode, Exception exception) {
        msg.setCode(-9);
    }
}
