/*
 * Callback for download's retry against the replaced host. It writes the Integer result and URL
 * into the shared ResultMessage, sets -9 on error, and forwards the session id on start. Its code
 * is what the blocking download finally returns.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class SyncIntRetryCallback extends DownloadFactory.DownloadCallback<Integer> {

    final DownloadClient client;
    final DownloadFactory.SessionListener callback;
    final ResultMessage msg;

    SyncIntRetryCallback(DownloadClient client, DownloadFactory.SessionListener callback, ResultMessage msg) {
        this.client = client;
        this.callback = callback;
        this.msg = msg;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
        if (callback != null) {
            callback.onSessionStart(sessionId);
        }
    }

    @Override
    public void onSuccess(Integer result, String url) {
        msg.setCode(result.intValue());
        msg.setMessage(url);
    }

    @Override
    public void onError(int errCode, Exception exception) {
        msg.setCode(-9);
    }
}
