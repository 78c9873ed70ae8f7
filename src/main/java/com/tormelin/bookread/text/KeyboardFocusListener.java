package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.util.Utils;

/**
 * Focus listener for a text field. Losing focus hides the soft keyboard. Gaining focus shows the
 * keyboard when the view accepts input, and clears the input's hint if the focused field is empty.
 */
class KeyboardFocusListener implements View.OnFocusChangeListener {
    final ReWardActivity activity;

    final EditText input;

    KeyboardFocusListener(ReWardActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            Utils.hideKeyboard(v);
        } else {
            Utils.showKeyboardIfAccepting(v);
            if (TextUtils.isEmpty(((EditText) v).getText().toString()))
                input.setHint(null);
        }
    }
}
