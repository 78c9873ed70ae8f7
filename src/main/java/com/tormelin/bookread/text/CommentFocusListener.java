/*
 * When the comment box gains focus, this sends message 3 to the submit handler and shows the
 * keyboard; losing focus does nothing.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.Utils;

class CommentFocusListener implements View.OnFocusChangeListener {
    final CommentActivity activity;

    CommentFocusListener(CommentActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.submitHandler.sendEmptyMessage(3);
            Utils.showKeyboardIfActive(v);
        }
    }
}
