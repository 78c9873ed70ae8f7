/*
 * Writes the outcome of a byte request into objects the caller supplied: response receives the
 * downloaded bytes and resultMessage receives the code. The caller reads both once the request
 * ends. onStart forwards the session id, not a percentage, to progressCallback.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.nd.net.http.ResponseData;

class ByteArrayResultCallback extends DownloadFactory.ResultCallback<ResponseData> {
    final HttpDownloader downloader;
    final DownloadFactory.ProgressCallback progressCallback;
    final ResponseData response;
    final ResultMessage resultMessage;

    ByteArrayResultCallback(HttpDownloader downloader, DownloadFactory.ProgressCallback progressCallback, ResponseData response, final ResultMessage resultMessage) {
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
        // data must not be null. Only the byte array is copied across, into the shared response
        // object.
        response.setData(data.getData());
        resultMessage.setCode(0);
    }

    @Override
    public void onError(int errorCode, Exception e) {
        // -9 marks failure for every error code, so the original errorCode and exception are not
        // kept.
        resultMessage.setCode(-9);
    }
}
