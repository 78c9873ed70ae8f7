/*
 * Ignores progress events entirely and just keeps a reference to the constructing client.
 */
package com.tormelin.download;

import com.nd.net.http.HttpRequest;

class NoopProgressRetryListenerB implements HttpRequest.OnProgressListener {

    final DownloadClient client;

    NoopProgressRetryListenerB(DownloadClient client) {
        this.client = client;
    }

    @Override
    public void onProgress(int sessionId, int progress) {
    }
}
