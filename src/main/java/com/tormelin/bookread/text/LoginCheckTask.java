/*
 * Opens UserLoginActivity when the check reports true; a null or false result does nothing.
 */
package com.tormelin.bookread.text;

import android.content.Intent;

import com.tormelin.changdulib.parser.ndb.ResultCallback;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

class LoginCheckTask extends ResultCallback<Boolean> {
    final TextViewerActivity activity;

    LoginCheckTask(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean isLogined) {
        // A null Boolean is treated like false, which also avoids unboxing null.
        if (isLogined == null || !isLogined)
            return;

        Intent intent = new Intent(activity, UserLoginActivity.class);
        activity.startActivity(intent);
    }
}
