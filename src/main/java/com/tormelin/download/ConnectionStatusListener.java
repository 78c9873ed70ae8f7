/*
 * Forwards connect outcomes to the callback. Status 0 triggers onStart with the session id and
 * returns before any logging. Any other status is logged and reported through onError using that
 * status as the error code.
 */
package com.tormelin.download;

import com.nd.net.http.HttpEngine;

class ConnectionStatusListener implements HttpEngine.OnConnectListener {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;

    ConnectionStatusListener(HttpDownloader downloader, DownloadFactory.ResultCallback callback) {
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
