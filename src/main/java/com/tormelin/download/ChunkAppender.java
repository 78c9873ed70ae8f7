/*
 * Appends each text chunk to a shared buffer in arrival order. sessionID is ignored, so each
 * request needs its own buffer.
 */
package com.tormelin.download;

import com.nd.net.http.HttpEngine;

class ChunkAppender implements HttpEngine.OnDataListener {
    final HttpDownloader downloader;
    final StringBuilder buffer;

    ChunkAppender(HttpDownloader downloader, StringBuilder buffer) {
        this.downloader = downloader;
        this.buffer = buffer;
    }

    @Override
    public void onData(int sessionID, String chunkData) {
        buffer.append(chunkData);
    }
}
