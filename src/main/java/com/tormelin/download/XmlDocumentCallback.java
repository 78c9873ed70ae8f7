/*
 * Parses the downloaded bytes as XML through DownloadFactory.DocumentParser and passes the
 * resulting Document to an inner callback. Errors go straight through. callback is used without a
 * null check here, so it must be set, and data must be non-null.
 */
package com.tormelin.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import org.w3c.dom.Document;

import com.tormelin.changdulib.Logger;
import com.nd.net.http.ResponseData;

class XmlDocumentCallback extends DownloadFactory.ResultCallback<ResponseData> {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;

    XmlDocumentCallback(HttpDownloader downloader, DownloadFactory.ResultCallback callback) {
        super();
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
    }

    @Override
    public void onSuccess(ResponseData data, String flag) {
        byte[] buffer = data.getData();

        // With no bytes, nothing is forwarded, and callback gets neither success nor error.
        if (null != buffer) {
            BufferedInputStream bis;
            bis = new BufferedInputStream(new ByteArrayInputStream(buffer));

            if (null != bis) {
                Document doc = null;
                try {
                    // Any Throwable from parsing is logged and leaves doc null, and that null is
                    // still delivered as a success.
                    doc = DownloadFactory.DocumentParser.parse(bis);
                } catch (Throwable e) {
                    Logger.exception(e);
                }

                callback.onSuccess(doc, flag);
            }
        }
    }

    @Override
    public void onError(int errorCode, Exception e) {
        callback.onError(errorCode, e);
    }
}
