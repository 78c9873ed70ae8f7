/*
 * Stores a byte download's result in caller-owned objects. Success copies the bytes into response
 * and sets the code to 0, and any error sets -9. onStart reports the session id to
 * progressCallback, when it is non-null.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.nd.net.http.ResponseData;

class ResponseBytesCallback extends DownloadFactory.ResultCallback<ResponseData> {
    final HttpDownloader downloader;
    final DownloadFactory.ProgressCallback progressCallback;
    final ResponseData response;
    final ResultMessage resultMessage;

    ResponseBytesCallback(HttpDownloader downloader, DownloadFactory.ProgressCallback progressCallback, ResponseData response, final ResultMessage resultMessage) {
        super();
        this.downloader = downloader;
        this.progressCallback = progressCallback;
        this.response = response;
        this.resultMessage = resultMessage;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
        if (null != progressCallback) {
            progressCallback.onProgress(sessionId);
        }
    }

    @Override
    public void onSuccess(ResponseData data, String flag) {
        // data must be non-null. Only its byte array is transferred, so the caller reads the bytes
        // from the shared response.
        response.setData(data.getData());
        resultMessage.setCode(0);
    }

    @Override
    public void onError(int errorCode, Exception e) {
        // Every error code collapses to -9, and the exception is discarded.
        resultMessage.setCode(-9);
    }
}
