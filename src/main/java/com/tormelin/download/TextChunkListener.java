/*
 * Adds each received text chunk to the shared buffer in arrival order. sessionId is ignored, so a
 * buffer must not be shared across requests.
 */
package com.tormelin.download;

import com.nd.net.http.HttpEngine;

class TextChunkListener implements HttpEngine.OnDataListener {
    final HttpDownloader downloader;
    final StringBuilder buffer;

    TextChunkListener(HttpDownloader downloader, StringBuilder buffer) {
        this.downloader = downloader;
        this.buffer = buffer;
    }

    @Override
    public void onData(int sessionId, String chunkData) {
        buffer.append(chunkData);
    }
}
