/*
 * Finishes its ReWardActivity on code 2, which the reward screen posts with a 200 ms delay; other
 * codes go to Handler.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class RewardFinishHandler extends Handler {
    final ReWardActivity activity;

    RewardFinishHandler(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.finish();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
