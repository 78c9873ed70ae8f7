/*
 * Accepts content-length events and does nothing with them; downloadFileAsync registers it as its
 * length listener.
 */
package com.tormelin.admode.download;

import com.nd.net.http.TransferHandler;

/**
 * 空的长度监听器实现类，用于不需要回调的场景
 */
class IdleProgressListener implements TransferHandler.OnLengthListener {
    final DefaultDownloader downloader;

    IdleProgressListener(DefaultDownloader HttpClientBase) {
        this.downloader = HttpClientBase;
    }

    @Override
    public void onLength(int sessionId, int length) {
    }
}
