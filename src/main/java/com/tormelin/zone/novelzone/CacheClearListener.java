/*
 * Runs after the chapter menu's clear-cache action. It updates the BatchPurchase task flags and
 * finds the chapter at startOffset so that its files are spared. It then locates the book's
 * download folder and, if that folder exists, runs a CacheDeleteTask behind the activity's waiting
 * display.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.changdulib.util.storage.StoragePaths;
import android.text.TextUtils;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.BatchPurchase;
import com.tormelin.zone.chapterdownload.ChapterMenuController;

import java.io.File;

class CacheClearListener implements ChapterMenuController.DoneCallback {
    final ROChapterActivity activity;

    CacheClearListener(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override // com.tormelin.zone.chapterdownload.ChapterMenuController.DoneCallback
    public void onDone() {
        BatchPurchase.updateTaskFlags(false, true);
        String chapterName = null;
        // An out-of-range startOffset or a null chapter leaves chapterName null and the prefix
        // empty, so no chapter files are spared by name.
        if (this.activity.originalChapters != null && this.activity.startOffset >= 0 && this.activity.startOffset < this.activity.originalChapters.length) {
            ROBookChapter chapter = this.activity.originalChapters[this.activity.startOffset];
            if (chapter != null) {
                chapterName = chapter.getChapterName();
            }
        }
        String prefix = "";
        if (!TextUtils.isEmpty(chapterName)) {
            // For example, chapter "12.txt" gives the prefix "12.NDE".
            prefix = chapterName.replace(".txt", ".NDE");
        }
        // Falls back to bookId when bookName is empty, and the name goes through
        // Utils.getRegexMatch before it is appended to /download/.
        String bookName = TextUtils.isEmpty(this.activity.bookName) ? this.activity.bookId : this.activity.bookName;
        String cachePath = StoragePaths.getAbsolutePath("/download/" + Utils.getRegexMatch(bookName));
        File cacheDir = new File(cachePath);
        if (cacheDir.exists()) {
            this.activity.showWaiting(new CacheDeleteTask(this, cacheDir, prefix, chapterName));
        }
    }
}
