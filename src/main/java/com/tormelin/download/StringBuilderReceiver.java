/*
 * A data listener that adds every received string to the caller's StringBuilder in arrival order.
 * It keeps no other state.
 */
package com.tormelin.download;

import com.nd.net.client.listener.OnDataListener;

class StringBuilderReceiver implements OnDataListener {
    final DownloadClient client;
    final StringBuilder builder;

    StringBuilderReceiver(DownloadClient client, StringBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public void onData(int sessionId, String data) {
        builder.append(data);
    }
}
