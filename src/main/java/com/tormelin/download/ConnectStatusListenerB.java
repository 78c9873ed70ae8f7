/*
 * Maps a connection status to the result callback. Status 0 calls onStart with the session id; any
 * other status is logged and sent to onError as the code, without an exception.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.client.listener.OnConnectListener;

class ConnectStatusListenerB implements OnConnectListener {

    final DownloadFactory.ResultCallback callback;
    final DownloadClient client;

    ConnectStatusListenerB(DownloadClient client, DownloadFactory.ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onConnect(int sessionId, int status) {
        if (status == 0) {
            if (callback != null)
                callback.onStart(sessionId);
        } else {
            // Only non-zero statuses are logged, so a successful connect makes no log line.
            Logger.info("sessionId = " + sessionId + ", connectStatus = " + status);
            if (callback != null)
                callback.onError(status, null);
        }
    }
}
