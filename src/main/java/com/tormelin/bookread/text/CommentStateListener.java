/*
 * A keyboard listener for the comment screen. Hiding the keyboard sends message 2 to the submit
 * handler. Showing it sends message 1 only while submitting is set, and then shows the smiley
 * panel only if the comment box has focus.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.bugs.KeyboardHelper;

class CommentStateListener implements KeyboardHelper.KeyboardListener {
    final CommentActivity activity;

    CommentStateListener(CommentActivity activity) {
        this.activity = activity;
    }

    public void onKeyboardHide() {
        activity.submitHandler.sendEmptyMessage(2);
    }

    public void onKeyboardShow() {
        if (activity.submitting) {
            activity.submitHandler.sendEmptyMessage(1);
        }

        activity.smileyContainer.setVisibility(activity.contentEdit.hasFocus() ? View.VISIBLE : View.GONE);
    }
}
