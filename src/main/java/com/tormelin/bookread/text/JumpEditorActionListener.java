/*
 * Hides the soft keyboard of the jump field when the IME reports next, done, go or a null action
 * (as Enter on a hardware keyboard does), and returns true to consume it. Any other action returns
 * false so the default handling runs.
 */
package com.tormelin.bookread.text;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tormelin.util.Utils;

class JumpEditorActionListener implements TextView.OnEditorActionListener {
    private final JumpDialogClickListener listener;

    public JumpEditorActionListener(JumpDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_NULL
                || actionId == EditorInfo.IME_ACTION_GO) {
            Utils.hideKeyboard(listener.activity.jumpEditText);
            return true;
        }

        return false;
    }
}
