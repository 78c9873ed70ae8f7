/*
 * A progress listener whose onProgress does nothing, so progress events from a session are
 * dropped.
 */
package com.tormelin.download;

import com.nd.net.client.listener.OnProgressListener;

class NoopProgressListener2 implements OnProgressListener {

    final DownloadClient client;

    NoopProgressListener2(DownloadClient client) {
        this.client = client;
    }

    @Override
    public void onProgress(int sessionId, int progress) {
    }
}
