package com.tormelin.bookread.text;

import android.view.View;

/**
 * The smiley container shows while the comment text has focus; losing focus hides the panel.
 */
class ContentFocusListener implements View.OnFocusChangeListener {
    final CommentActivity activity;

    ContentFocusListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.smileyContainer.setVisibility(View.VISIBLE);
        } else {
            activity.submitHandler.sendEmptyMessage(3);
        }
    }
}
