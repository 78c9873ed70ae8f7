/*
 * Dispatches home messages by what: 10000 runs checkSession, 10001 runs requestTopics, and any
 * other value goes to the default Handler handling.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

class HomeMessageHandler extends Handler {
    final Changdu home;

    HomeMessageHandler(Changdu owner) {
        home = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                home.checkSession();
                break;
            case 10001:
                home.requestTopics();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
