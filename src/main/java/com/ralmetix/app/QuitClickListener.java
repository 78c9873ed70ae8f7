/*
 * Quit-button handler that sets a global and a per-activity quit flag, closes the activity with
 * result code 101, then calls its quit hook.
 */
package com.ralmetix.app;

import android.content.Intent;
import android.view.View;

/**
 * 退出点击监听器
 */
class QuitClickListener implements View.OnClickListener {
    final BaseActivity activity;

    QuitClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.exitRequested = true;
        this.activity.quitRequested = true;
        // When shouldQuit is true the result carries needQuitOrNot=true so the caller can also
        // quit; otherwise it returns code 101 with no data.
        if (this.activity.shouldQuit()) {
            Intent data = new Intent();
            data.putExtra("needQuitOrNot", true);
            this.activity.setResult(101, data);
            this.activity.finish();
        } else {
            this.activity.setResult(101);
            this.activity.finish();
        }

        // Runs after finish(), which only schedules teardown, so the activity is still usable
        // here.
        this.activity.onQuitClicked();
    }
}
