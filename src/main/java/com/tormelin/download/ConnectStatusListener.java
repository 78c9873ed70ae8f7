/*
 * Maps the connect status onto the callback. A status of 0 signals a start through onStart and
 * returns. Any non-zero status is logged with its session id and then passed to onError unchanged,
 * with a null exception.
 */
package com.tormelin.download;

import com.nd.net.http.HttpEngine;

class ConnectStatusListener implements HttpEngine.OnConnectListener {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;

    ConnectStatusListener(HttpDownloader downloader, DownloadFactory.ResultCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onConnect(int sessionID, int connectStatus) {
        if (connectStatus == 0) {
            if (null != callback) {
                callback.onStart(sessionID);
            }
            return;
        }

        com.tormelin.changdulib.Logger.log("sessionId = " + sessionID + ", connectStatus = " + connectStatus);
        if (null != callback) {
            callback.onError(connectStatus, null);
        }
    }
}
