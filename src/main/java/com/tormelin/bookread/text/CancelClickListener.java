/*
 * A click listener that passes a tap on its view to the comment screen's exit confirmation.
 */
package com.tormelin.bookread.text;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CommentActivity activity;

    CancelClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.confirmExit();
    }
}
