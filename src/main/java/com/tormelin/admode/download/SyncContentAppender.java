/*
 * Appends the text chunks of a downloadFileAsync transfer to the builder that
 * SyncCompletionListener later reports.
 */
package com.tormelin.admode.download;

import com.nd.net.http.TransferHandler;

/**
 * 用于追加下载内容的回调，供同步下载使用
 */
class SyncContentAppender implements TransferHandler.OnTextListener {
    final DefaultDownloader downloader;
    final StringBuilder builder;

    SyncContentAppender(DefaultDownloader HttpClientBase, StringBuilder stringBuilder) {
        this.downloader = HttpClientBase;
        this.builder = stringBuilder;
    }

    @Override
    public void onText(int sessionId, String text) {
        // The session id is ignored, and chunks are kept in arrival order.
        this.builder.append(text);
    }
}
