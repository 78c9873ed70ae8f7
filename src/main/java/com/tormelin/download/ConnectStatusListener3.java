/*
 * Turns a connection status into a callback call. Status 0 starts the session through onStart; any
 * other value is logged and passed to onError as the error code, with no exception.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.client.listener.OnConnectListener;

class ConnectStatusListener3 implements OnConnectListener {

    final DownloadFactory.ResultCallback callback;
    final DownloadClient client;

    ConnectStatusListener3(DownloadClient client, DownloadFactory.ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onConnect(int sessionId, int status) {
        // Called with no arguments on every connect event, before the status is checked.
        Logger.info();
        if (status == 0) {
            if (callback != null)
                callback.onStart(sessionId);
        } else {
            Logger.info("sessionId = " + sessionId + ", connectStatus = " + status);
            if (callback != null)
                callback.onError(status, (Exception) null);
        }
    }
}
