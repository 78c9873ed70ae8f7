package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.Utils;

/**
 * Switches the comment input between the keyboard and the smiley panel.
 */
class TypeSelectClickListener implements View.OnClickListener {
    final CommentActivity activity;

    TypeSelectClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.smileyView.isShow()) {
            // Back to the keyboard: the panel goes and the icon turns back.
            activity.submitHandler.sendEmptyMessage(2);
            activity.contentEdit.requestFocus();
            Utils.showKeyboardIfAccepting(activity.contentEdit);
        } else {
            // The keyboard goes first; the panel takes its place once it has.
            Utils.hideKeyboard(activity.contentEdit);
            activity.submitHandler.sendEmptyMessageDelayed(1, 200);
        }
    }
}
