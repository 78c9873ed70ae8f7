/*
 * Appends each chunk of string data from a session to a shared StringBuilder and ignores the
 * session id, so the builder grows with the response.
 */
package com.tormelin.download;

import com.nd.net.client.listener.OnDataListener;

class StringAppender implements OnDataListener {

    final StringBuilder builder;
    final DownloadClient client;

    StringAppender(DownloadClient client, StringBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public void onData(int sessionId, String data) {
        this.builder.append(data);
    }
}
