/*
 * Hides the menu without its usual argument, then shows dialog 460 while a batch purchase task is
 * alive, and otherwise runs the activity's back-press handling.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.zone.chapterdownload.BatchPurchase;

class MenuDirectoryClickListener implements View.OnClickListener {
    private TextViewerActivity activity;

    public MenuDirectoryClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideMenu(false);

        if (BatchPurchase.isTaskAlive()) {
            activity.showDialog(460);
        } else {
            activity.handleBackPress();
        }
    }
}
