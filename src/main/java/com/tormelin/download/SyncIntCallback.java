/*
 * Adapts the first blocking download attempt. The Integer result becomes the message code and the
 * URL becomes its message; errors set -9, and onStart forwards the session id to the optional
 * listener. A non-zero result therefore counts as failure for the caller's retry check.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class SyncIntCallback extends DownloadFactory.DownloadCallback<Integer> {

    final DownloadClient client;
    final DownloadFactory.SessionListener callback;
    final ResultMessage msg;

    SyncIntCallback(DownloadClient client, DownloadFactory.SessionListener callback, ResultMessage msg) {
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
