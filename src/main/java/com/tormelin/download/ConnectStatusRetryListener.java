/*
 * Connect listener for byte downloads. Status 0 starts the callback with the session id, and every
 * other status value is logged and forwarded to onError as the error code. When callback is null,
 * nothing is forwarded.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.http.HttpRequest;

class ConnectStatusRetryListener implements HttpRequest.OnConnectListener {

    final DownloadClient client;
    final DownloadFactory.DownloadCallback callback;

    ConnectStatusRetryListener(DownloadClient client, DownloadFactory.DownloadCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onConnectStatus(int sessionId, int connectStatus) {
        if (connectStatus == 0) {
            if (callback != null) {
                callback.onStart(sessionId);
            }
        } else {
            Logger.debug("sessionId = " + sessionId + ", connectStatus = " + connectStatus);
            if (callback != null) {
                callback.onError(connectStatus, (Exception) null);
            }
        }
    }
}
