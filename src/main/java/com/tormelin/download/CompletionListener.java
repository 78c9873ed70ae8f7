/*
 * Ends a request by handing the callback the shared ResponseData object, with the accumulated
 * buffer text as the flag. A non-zero errorCode is sent to onError with a null exception instead.
 * Whatever the outcome, the downloader is finished and DownloadFactory.releaseSession is called.
 */
package com.tormelin.download;

import com.nd.net.http.HttpEngine;
import com.nd.net.http.ResponseData;

class CompletionListener implements HttpEngine.OnCompleteListener {
    final HttpDownloader downloader;
    final DownloadFactory.ResultCallback callback;
    final ResponseData response;
    final StringBuilder buffer;

    CompletionListener(HttpDownloader downloader,
                       DownloadFactory.ResultCallback callback,
                       ResponseData response, StringBuilder buffer) {
        this.downloader = downloader;
        this.callback = callback;
        this.response = response;
        this.buffer = buffer;
    }

    @Override
    public void onComplete(int sessionId, int errorCode) {
        if (null != callback) {
            if (errorCode == 0) {
                // The response object is passed as it stands; success handlers such as
                // ByteArrayResultCallback read its bytes through getData.
                callback.onSuccess(response, buffer.toString());
            } else {
                callback.onError(errorCode, null);
            }
        }

        downloader.finish();
        DownloadFactory.releaseSession(sessionId);
    }
}
