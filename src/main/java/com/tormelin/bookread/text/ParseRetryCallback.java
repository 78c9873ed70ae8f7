/*
 * An epub parse callback that reopens a chapter once parsing is done. It passes its flag through,
 * -2 as the third argument and its page index as the fourth; ParseDoneCallback puts the page third
 * instead.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.epub.EpubHandler;

class ParseRetryCallback implements EpubHandler.EpubCallback {
    final ViewerActivity activity;
    final int chapterIndex;
    final boolean flag;
    final int pageIndex;

    ParseRetryCallback(ViewerActivity activity, int chapterIndex, boolean flag, int pageIndex) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.flag = flag;
        this.pageIndex = pageIndex;
    }

    public void onDone() {
        activity.openEpubChapter(chapterIndex, flag, -2, pageIndex);
    }
}
