/*
 * Closes the register screen when it receives the finish code that BackClickListener posts, and
 * reports a cancelled result to the caller.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tormelin.common.Wait;

class FinishHandler extends Handler {
        private final UserRegisterActivity activity;

        FinishHandler(UserRegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {

            // Only code 1000 is handled here: it calls Wait.hideWait, sets RESULT_CANCELED, then
            // finishes; any other code goes to the default Handler handling.
            if (msg.what == 1000) {
                Wait.hideWait();
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            } else {
                super.handleMessage(msg);
            }

        }


    }
