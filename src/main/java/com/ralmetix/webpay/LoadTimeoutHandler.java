/*
 * Hides the loading indicator of the client's activity when TimeoutCheck sends message 0, but only
 * if that activity is a BaseActivity. Returning false lets the Handler's own handleMessage run
 * afterwards.
 */
package com.ralmetix.webpay;

import android.os.Handler;
import android.os.Message;

import com.ralmetix.app.BaseActivity;

class LoadTimeoutHandler implements Handler.Callback {
    final PayWebViewClient client;

    LoadTimeoutHandler(PayWebViewClient client) {
        this.client = client;
    }

    public boolean handleMessage(Message msg) {
        if (msg.what == 0 && this.client.activity instanceof BaseActivity) {
            ((BaseActivity) this.client.activity).hideLoading();
        }
        return false;
    }
}
