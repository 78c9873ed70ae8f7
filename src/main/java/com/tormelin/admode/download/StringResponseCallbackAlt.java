package com.tormelin.admode.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.admode.download.DownloadFactory.DownloadCallback;
import com.tormelin.admode.download.DownloadFactory.ProgressCallback;

/**
 * Delivers an async text download to a waiting caller. Each progress value reaches the optional
 * progress callback, a successful result string is added to the end of the caller's builder with
 * the ResultMessage code set to 0, and a failure of any kind leaves the builder untouched and sets
 * the code to -9.
 */
class StringResponseCallbackAlt extends DownloadCallback<String>{
    final DefaultDownloader action;
    final ProgressCallback progressCallback;
    final StringBuilder builder;
    final ResultMessage resultMessage;

    StringResponseCallbackAlt(DefaultDownloader action, ProgressCallback progressCallback, StringBuilder builder, ResultMessage resultMessage)
    {
        this.action = action;
        this.progressCallback = progressCallback;
        this.builder = builder;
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
    public void onSuccess(String result, String data)
    {
        // A builder that already holds text keeps it, and the result is added after it; a null
        // result becomes the text "null".
        builder.append(result);
        resultMessage.setCode(0);
    }

    @Override
    public void onError(int error, Exception e)
    {
        resultMessage.setCode(-9);
    }
}
