/*
 * Connect listener for posted byte downloads. A connect status of 0 calls onStart with the session
 * id; any non-zero status is logged and then forwarded unchanged as the onError code, when a
 * callback exists.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.http.HttpRequest;

/**
 * 网络连接状态监听器.
 */
class ConnectStatusRetryListenerB implements HttpRequest.OnConnectListener {

    final DownloadClient client;
    final DownloadFactory.DownloadCallback callback;

    ConnectStatusRetryListenerB(DownloadClient client, DownloadFactory.DownloadCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onConnectStatus(int sessionId, int connectStatus) {
        if (connectStatus == 0) {
            if(callback != null){
                callback.onStart(sessionId);
            }
        } else {
            Logger.debug("sessionId = " + sessionId + ", connectStatus = " + connectStatus);
            if(callback != null){
                callback.onError(connectStatus, (Exception) null);
            }
        }
    }
}
