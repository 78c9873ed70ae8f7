/*
 * A handler that switches the comment screen between the smiley panel and keyboard states. Message
 * 1 shows the panel with the keyboard icon. Message 2 clears submitting, restores the smiley icon
 * and hides the smiley view. Message 3 clears submitting and hides the whole panel. Other codes
 * are ignored.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.R;

class SmileyHandler extends Handler {
    final CommentActivity activity;

    SmileyHandler(CommentActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.smileyContainer.setVisibility(View.VISIBLE);
                activity.typeSelectedImage.setImageResource(R.drawable.smiley_key_normal);
                activity.smileyView.setShow(true);
                break;
            case 2:
                activity.submitting = false;
                activity.typeSelectedImage.setImageResource(R.drawable.smiley_tip_normal);
                activity.smileyView.setShow(false);
                break;
            case 3:
                activity.submitting = false;
                activity.smileyContainer.setVisibility(View.GONE);
                activity.smileyView.setShow(false);
                break;
        }
    }
}
