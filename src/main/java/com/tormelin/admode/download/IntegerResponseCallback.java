/*
 * Turns an async file download into values that another thread can read. Progress goes to the
 * optional progress callback, success stores the integer result and the data text in the shared
 * ResultMessage, and any error sets its code to -9, so a thread polling the code, as waitForResult
 * does, sees the download end.
 */
package com.tormelin.admode.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.admode.download.DownloadFactory.DownloadCallback;
import com.tormelin.admode.download.DownloadFactory.ProgressCallback;

class IntegerResponseCallback extends DownloadCallback<Integer>{
    final DefaultDownloader action;
    final ProgressCallback progressCallback;
    final ResultMessage resultMessage;

    IntegerResponseCallback(DefaultDownloader action, ProgressCallback progressCallback, ResultMessage resultMessage)
    {
        this.action = action;
        this.progressCallback = progressCallback;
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
    public void onSuccess(Integer result, String data)
    {
        resultMessage.setCode(result);
        resultMessage.setData(data);
    }

    @Override
    public void onError(int error, Exception e)
    {
        resultMessage.setCode(-9);
    }
}
