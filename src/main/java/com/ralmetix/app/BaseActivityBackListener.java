/*
 * Back-button click handler for a BaseActivity: it finishes the activity in both branches, then
 * calls onBackFinished after the finish request.
 */
package com.ralmetix.app;

import android.content.Intent;
import android.view.View;

class BaseActivityBackListener implements View.OnClickListener {
    final BaseActivity activity;

    BaseActivityBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(this.activity.isQuitConfirmNeeded()) {
            Intent intent = new Intent();
            intent.putExtra("needQuitOrNot", true);
            // When a quit confirmation is needed, the caller receives result code -1 with
            // "needQuitOrNot" set to true.
            this.activity.setResult(-1, intent);
            this.activity.finish();
        } else {
            this.activity.finish();
        }

        this.activity.onBackFinished();
    }
}
