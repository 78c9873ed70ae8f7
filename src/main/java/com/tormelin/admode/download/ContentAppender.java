/*
 * Appends each text chunk a transfer delivers to the StringBuilder given at construction, in
 * arrival order.
 */
package com.tormelin.admode.download;

import com.nd.net.http.TransferHandler;

/**
 * 用于追加下载内容到 StringBuilder，供异步下载使用
 */
class ContentAppender implements TransferHandler.OnTextListener {
    final DefaultDownloader downloadTask;
    final StringBuilder builder;

    ContentAppender(DefaultDownloader DefaultDownloader, StringBuilder stringBuilder) {
        this.downloadTask = DefaultDownloader;
        this.builder = stringBuilder;
    }

    @Override
    public void onText(int sessionId, String text) {
        // The session id is ignored, so text from every session that uses this instance lands in
        // the same builder.
        this.builder.append(text);
    }
}
