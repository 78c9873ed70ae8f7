/*
 * Collects session data by appending each string it receives to the given StringBuilder. The
 * session id plays no part.
 */
package com.tormelin.download;

import com.nd.net.client.listener.OnDataListener;

class StringBuilderSink implements OnDataListener {

    final DownloadClient client;
    final StringBuilder builder;

    StringBuilderSink(DownloadClient client, StringBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public void onData(int sessionId, String data) {
        builder.append(data);
    }
}
