/*
 * Handler that finishes its HastenActivity when it receives code 2; any other code is passed to
 * the base Handler.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class HastenFinishHandler extends Handler {
    final HastenActivity activity;

    HastenFinishHandler(HastenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // Runs on the looper this handler was bound to when it was created.
                activity.finish();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
