/*
 * Appends every body chunk received for a byte download to the builder that
 * CompletionRetryListener later hands to the callback as text.
 */
package com.tormelin.download;

import com.nd.net.http.HttpRequest;

class BodyAppendRetryListener implements HttpRequest.OnReceiveListener {

    final DownloadClient client;
    final StringBuilder builder;

    BodyAppendRetryListener(DownloadClient client, StringBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public void onReceive(int sessionId, String body) {
        builder.append(body);
    }
}
