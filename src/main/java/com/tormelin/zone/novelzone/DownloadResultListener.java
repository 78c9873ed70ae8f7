/*
 * Handles a chapter menu selection. Value 1 stores the key as the BatchPurchase task name. Any
 * other value updates the task flags with true and false, and reports the chapter loader done with
 * false if a loader exists.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.zone.chapterdownload.BatchPurchase;
import com.tormelin.zone.chapterdownload.ChapterMenuController;

class DownloadResultListener implements ChapterMenuController.ItemSelectListener {
    final ROChapterActivity activity;

    DownloadResultListener(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override // com.tormelin.zone.chapterdownload.ChapterMenuController.ItemSelectListener
    public void onSelected(int newValue, String key) {
        if (newValue == 1) {
            BatchPurchase.setTaskName(key);
            return;
        }
        BatchPurchase.updateTaskFlags(true, false);
        if (this.activity.chapterLoader != null) {
            this.activity.chapterLoader.postProgressDone(false);
        }
    }
}
