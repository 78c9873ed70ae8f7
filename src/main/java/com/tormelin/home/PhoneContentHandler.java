package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

/**
 * Runs Changdu's MSG_* codes on the main thread.
 */
class PhoneContentHandler extends Handler {
    final Changdu home;

    PhoneContentHandler(Changdu owner) {
        home = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        home.handleMessage(msg.what);
    }
}
