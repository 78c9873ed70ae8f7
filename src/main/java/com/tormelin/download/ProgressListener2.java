/*
 * Forwards each progress value from a session to the download callback and drops the session id.
 * With no download callback the event is ignored.
 */
package com.tormelin.download;

import com.nd.net.client.listener.OnProgressListener;

class ProgressListener2 implements OnProgressListener {

    final SessionRequestCallback downloadCallback;
    final DownloadClient client;

    ProgressListener2(DownloadClient client, SessionRequestCallback downloadCallback) {
        this.client = client;
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void onProgress(int sessionId, int progress) {
        if (this.downloadCallback != null)
            downloadCallback.onProgress(progress);
        
    }
}
