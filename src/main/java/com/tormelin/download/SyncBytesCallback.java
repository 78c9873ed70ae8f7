/*
 * Bridges the first byte download attempt to the blocking getBytes. onStart also tells the
 * optional session listener the id; success copies the received bytes into the shared destBuffer
 * and sets the code to 0, and any error sets -9. Either code replaces the -90 sentinel that the
 * caller waits on.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.nd.net.http.DataBuffer;

class SyncBytesCallback extends DownloadFactory.DownloadCallback<DataBuffer> {

    final DownloadClient downloadClient;
    final DownloadFactory.SessionListener callback;
    final DataBuffer destBuffer;
    final ResultMessage msg;

    SyncBytesCallback(DownloadClient downloadClient, DownloadFactory.SessionListener callback, DataBuffer destBuffer,
                      ResultMessage msg) {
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
