/*
 * Applies queued progress messages to the controller's progress view on the handler's thread. Code
 * 1400 carries a percent in arg1 that is routed to a refresh, a done message or a direct update.
 * Code 1300 either shows 100% and schedules a reset, or clears the view. Code 1200 redraws from
 * the BatchPurchase total. The codes mirror the controller's MSG constants.
 */
package com.tormelin.zone.chapterdownload;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.DayNightResources;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.setting.ReadSettings;

class ProgressHandler extends Handler {
    final ChapterMenuController controller;

    ProgressHandler(ChapterMenuController chapterMenuController) {
        super();
        this.controller = chapterMenuController;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1300:
                if (msg.obj != null && (msg.obj instanceof ChapterMenuController.ProgressMessage) && ((ChapterMenuController.ProgressMessage) msg.obj).completed) {
                    if (this.controller.progressView != null) {
                        this.controller.progressView.setText(this.controller.progressText(100));
                        this.controller.progressView.setBackgroundResource(ChapterMenuController.getProgressDrawable(100));
                    }
                    // The 300 ms delay keeps 100% on screen briefly before ResetProgressTask
                    // clears it.
                    postDelayed(new ResetProgressTask(this), 300);
                } else if (this.controller.progressView != null) {
                    this.controller.progressView.setText("");
                    // Restores the shelf-menu background that matches the current night-mode
                    // setting.
                    this.controller.progressView.setBackgroundResource(DayNightResources.getResourceId("drawable", "shelf_menu", R.drawable.shelf_menu_selector, ReadSettings.getInstance().isNightMode()));
                }
                break;
            case 1400:
                int result = msg.arg1;
                if (result <= 0) {
                    // A percent of 0 or less re-reads the total from BatchPurchase instead of
                    // showing 0.
                    this.controller.postRefresh();
                } else if (result >= 100) {
                    // Reaching 100 this way posts completed=false, so the view is cleared at once
                    // and the 100% frame is skipped.
                    this.controller.postProgressDone(false);
                } else if (this.controller.progressView != null) {
                    this.controller.progressView.setText(this.controller.progressText(result));
                    this.controller.progressView.setBackgroundResource(ChapterMenuController.getProgressDrawable(result));
                    // Made visible only when the host is a ContentActivity reporting that progress
                    // is visible; otherwise visibility is left unchanged.
                    if ((this.controller.activity instanceof ContentActivity) && ((ContentActivity) this.controller.activity).isProgressVisible()) {
                        this.controller.progressView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1200:
                if (this.controller.progressView != null) {
                    int total = BatchPurchase.getTotal();
                    this.controller.progressView.setText(this.controller.progressText(total));
                    this.controller.progressView.setBackgroundResource(ChapterMenuController.getProgressDrawable(total));
                    break;
                }
                break;
        }
        super.handleMessage(msg);
    }
}
