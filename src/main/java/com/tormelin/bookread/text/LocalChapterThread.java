/*
 * Loads the next chapter of a web book from local storage for TextViewerActivity. It compares
 * currentOnlineIndex with the chapter count in the read-record database. Within range, it asks the
 * activity for the chapter file path and posts it as message 9 marked jump-to-next. If no path is
 * found, it steps the index back, and on the last page it stops rolling and posts message 5.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.bookshelfdb.DbManager;

class LocalChapterThread extends Thread {
    final TextViewerActivity activity;

    LocalChapterThread(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The count is keyed by webBookSiteId and webBookId. Example: with 12 recorded chapters an
        // index of 13 takes the past-end branch, while 12 goes on to load.
        int chapterCount = DbManager.getReadRecordDb()
                .countWebChapters(this.activity.webBookSiteId,
                        this.activity.webBookId);
        // Index is past the recorded chapter count: step back one and report the chapter end, but
        // only on the last page. The isLoading flag is reset before returning.
        if (this.activity.currentOnlineIndex > chapterCount) {
            this.activity.currentOnlineIndex--;
            this.activity.textDraw.clearPage();
            if (this.activity.textDraw.isLastPage()) {
                this.activity.stopRolling();
                this.activity.uiHandler.sendEmptyMessage(5);
            }
            if (this.activity.isLoading != null)
                this.activity.isLoading.compareAndSet(true, false);
            return;
        } else {
            // An empty or null path is treated as a missing chapter.
            String file = this.activity.loadWebChapterPath();
            if (!TextUtils.isEmpty(file)) {
                OnlineHanderObject jumpToNextObject = new OnlineHanderObject();
                jumpToNextObject.setJumpToNext();
                jumpToNextObject.setPath(file);
                this.activity.uiHandler.sendMessage(this.activity.uiHandler
                        .obtainMessage(9, jumpToNextObject));
            } else {
                if (this.activity.textDraw != null
                        && this.activity.textDraw.isLastPage()) {
                    this.activity.stopRolling();
                    this.activity.uiHandler
                            .sendEmptyMessage(5);
                }
                // The index steps back here as it does in the past-end branch, whether or not the
                // last page was reached.
                this.activity.currentOnlineIndex--;
            }
        }
        // Reached only from the in-range branches; the past-end branch resets the flag before its
        // early return.
        if (this.activity.isLoading != null)
            this.activity.isLoading.compareAndSet(true, false);
    }
}
