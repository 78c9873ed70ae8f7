/*
 * An epub parse callback that, once parsing is done, opens the stored chapter at the stored page
 * index, passing false and 0 for the other two arguments.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.epub.EpubHandler;

class ParseDoneCallback implements EpubHandler.EpubCallback {
    final ViewerActivity activity;
    final int chapterIndex;
    final int pageIndex;

    ParseDoneCallback(ViewerActivity activity, int chapterIndex, int pageIndex) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
    }

    public void onDone() {
        activity.openEpubChapter(chapterIndex, false, pageIndex, 0);
    }
}
