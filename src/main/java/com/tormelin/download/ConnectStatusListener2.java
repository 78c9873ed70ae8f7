/*
 * Maps the connect outcome onto the caller's callback. Status 0 means connected and calls onStart
 * with the session id; any other status is logged and passed to onError as the error code. With a
 * null callback only the log line remains.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.http.HttpRequest;

/**
 * 网络连接状态监听器.
 */
class ConnectStatusListener2 implements HttpRequest.OnConnectListener {

    final DownloadClient downloadClient;
    final DownloadFactory.DownloadCallback callback;

    ConnectStatusListener2(DownloadClient downloadClient, DownloadFactory.DownloadCallback callback) {
        this.downloadClient = downloadClient;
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
                callback.onError(connectStatus, null);
            }
        }
    }
}
