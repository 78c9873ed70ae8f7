/*
 * Records a download outcome in a ResultMessage. Success stores the integer code and the text; an
 * error sets code -9 and leaves the message text as it was.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class IntegerResultCallback extends DownloadFactory.ResultCallback<Integer> {

    final DownloadClient client;
    final ResultMessage message;

    IntegerResultCallback(DownloadClient client, ResultMessage message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void onSuccess(Integer code, String text) {
        message.setCode(code);
        message.setMessage(text);
    }

    @Override
    public void onError(int errorCode, Exception exception) {
        message.setCode(-9);
    }
}
