/*
 * Parses downloaded bytes into an XML Document and delivers it, with the tag, to the result
 * callback. Errors are forwarded unchanged.
 */
package com.tormelin.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import org.w3c.dom.Document;

import com.tormelin.changdulib.Logger;
import com.nd.net.http.DataBuffer;

class XmlDocumentCallback2 extends DownloadFactory.DownloadCallback<DataBuffer> {

    final DownloadFactory.ResultCallback callback;
    final DownloadClient client;

    XmlDocumentCallback2(DownloadClient client, DownloadFactory.ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
    }

    @Override
    public void onSuccess(DataBuffer result, String tag) {
        // Null data means neither onSuccess nor onError is called for this result.
        byte[] data = result.getData();
        if (data != null) {
            BufferedInputStream stream = new BufferedInputStream(new ByteArrayInputStream(data));
            if (stream != null) {
                Document document = null;
                try {
                    document = DownloadFactory.XmlParser.parse(stream);
                } catch (Throwable throwable) {
                    Logger.error(throwable);
                }
                callback.onSuccess(document, tag);
            }
        }
    }

    @Override
    public void onError(int errorCode, Exception exception) {
        callback.onError(errorCode, exception);
    }
}
