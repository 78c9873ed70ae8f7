/*
 * Turns a downloaded byte buffer into text and passes it to the wrapped callback with the same
 * tag. Errors pass through unchanged. Decoding uses the given charset, or UTF-8 when the charset
 * is null or empty.
 */
package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.nd.net.http.DataBuffer;

class ByteArrayDecodeCallback extends DownloadFactory.ResultCallback<DataBuffer> {

    final DownloadFactory.ResultCallback callback;
    final DownloadClient client;
    final String charset;

    ByteArrayDecodeCallback(DownloadClient client, String charset, DownloadFactory.ResultCallback callback) {
        this.client = client;
        this.charset = charset;
        this.callback = callback;
    }

    @Override
    public void onSuccess(DataBuffer result, String tag) {
        String text = null;
        byte[] data = result.getData();
        if (data != null) {
            try {
                // An unknown charset name throws here. The exception is logged and text stays
                // null, so the wrapped callback still receives onSuccess, with null text; null
                // data gives the same null text.
                text = new String(data, (charset != null && charset.length() > 0) ? charset : "UTF-8");
            } catch (Exception exception) {
                Logger.error(exception);
            }
        }
        if (callback != null)
            callback.onSuccess(text, tag);

    }

    @Override
    public void onError(int errorCode, Exception exception) {
        if (callback != null)
            callback.onError(errorCode, exception);

    }
}
