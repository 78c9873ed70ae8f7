/*
 * Runs on the ProgressHandler's thread 300 ms after a completed batch. If the progress view is
 * bound, it clears the text and restores the shelf-menu background for the current day or night
 * mode.
 */
package com.tormelin.zone.chapterdownload;

import com.tormelin.R;
import com.tormelin.common.DayNightResources;
import com.tormelin.setting.ReadSettings;

class ResetProgressTask implements Runnable {
    final ProgressHandler handler;

    ResetProgressTask(ProgressHandler chapterDownloadProgressHandler) {
        this.handler = chapterDownloadProgressHandler;
    }

    @Override
    public void run() {
        if (this.handler.controller.progressView != null) {
            this.handler.controller.progressView.setText("");
            this.handler.controller.progressView.setBackgroundResource(DayNightResources.getResourceId("drawable", "shelf_menu", R.drawable.shelf_menu_selector, ReadSettings.getInstance().isNightMode()));
        }
    }
}
