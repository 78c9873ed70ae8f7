/*
 * Bridges an async model download to a caller that waits on a shared ResultMessage. Progress is
 * forwarded to the optional progress callback. Success copies the data of the result into the
 * caller's model and sets the code to 0, and any error sets the code to -9, so a poller watching
 * for a change in the code sees the download finish.
 */
package com.tormelin.admode.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.admode.download.DownloadFactory.DownloadCallback;
import com.tormelin.admode.download.DownloadFactory.ProgressCallback;
import com.nd.net.download.ResponseModel;

class ResultMessageCallback extends DownloadCallback<ResponseModel> {

    final DefaultDownloader action;
    final ProgressCallback progressCallback;
    final ResponseModel model;
    final ResultMessage resultMessage;

    ResultMessageCallback(DefaultDownloader action, ProgressCallback progressCallback, ResponseModel model, ResultMessage resultMessage)
    {
        this.action = action;
        this.progressCallback = progressCallback;
        this.model = model;
        this.resultMessage = resultMessage;
    }

    @Override
    public void onProgressUpdate(int progress)
    {
        super.onProgressUpdate(progress);
        if (progressCallback != null) {
            progressCallback.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(ResponseModel result, String data)
    {
        // result must be non-null; only its data is copied into the caller's model, not the model
        // object itself.
        model.setData(result.getData());
        resultMessage.setCode(0);
    }

    @Override
    public void onError(int error, Exception e)
    {
        resultMessage.setCode(-9);
    }
}
