/*
 * Copies a download result into a ResultMessage. onSuccess sets the received code and text;
 * onError stores -9 as the code and ignores the error code and exception passed in.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class ResultMessageCallback extends DownloadFactory.ResultCallback<Integer> {
    final DownloadClient client;
    final ResultMessage message;

    ResultMessageCallback(DownloadClient client, ResultMessage message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void onSuccess(Integer code, String text) {
        this.message.setCode(code);
        this.message.setMessage(text);
    }

    @Override
    public void onError(int errorCode, Exception exception) {
        this.message.setCode(-9);
    }
}
