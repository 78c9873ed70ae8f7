/*
 * Handles a cancelled session: it reports an error with code 0 and no exception to the result
 * callback, tells the download callback, then finishes the client.
 */
package com.tormelin.download;

import com.nd.net.client.listener.OnCancelListener;

class CancelListener implements OnCancelListener {
    final DownloadClient client;
    final DownloadFactory.ResultCallback callback;
    final SessionRequestCallback downloadCallback;

    CancelListener(DownloadClient client, DownloadFactory.ResultCallback fatherCallback, SessionRequestCallback downloadCallback) {
        this.client = client;
        this.callback = fatherCallback;
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void onCancel(int sessionId) {
        if (this.callback != null)
            callback.onError(0, null);

        if (this.downloadCallback != null)
            downloadCallback.onCancel();

        // Runs even when both callbacks are null, so the client is always finished on cancel.
        client.finish();
    }
}
