package com.tormelin.bookread.text;

import android.view.View;

/**
 * A tap on the comment text brings the keyboard back in place of the smiley panel.
 */
class ContentClickListener implements View.OnClickListener {
    final CommentActivity activity;

    ContentClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.smileyView.isShow()) {
            activity.submitHandler.sendEmptyMessage(2);
        }
    }
}
