/*
 * Receive listener that appends each body chunk, in arrival order, to a builder shared with the
 * completion listener that later reads the whole text.
 */
package com.tormelin.download;

import com.nd.net.http.HttpRequest;

class BodyAppendListener implements HttpRequest.OnReceiveListener {

    final DownloadClient downloadClient;
    final StringBuilder builder;

    BodyAppendListener(DownloadClient downloadClient, StringBuilder strBuilder) {
        this.downloadClient = downloadClient;
        this.builder = strBuilder;
    }

    @Override
    public void onReceive(int sessionId, String body) {
        builder.append(body);
    }
}
