/*
 * Moves focus from the password field to the confirm-password field when the keyboard's Next
 * action fires on it.
 */
package com.tormelin.zone.sessionmanage;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tormelin.R;

class PasswordEditorActionListener implements TextView.OnEditorActionListener {
   private final UserRegisterActivity activity;

    PasswordEditorActionListener(UserRegisterActivity activity) {
       this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any Next action is consumed by returning true, even if the view is not the password
        // field, so the default focus move never runs; other actions return false.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            int id = v.getId();
            if (id == R.id.input_pwd) {
                if (activity.confirmPasswordEdit != null) {
                	activity.confirmPasswordEdit.requestFocus();
                }
            }
            return true;
        }
        return false;
    }
}
