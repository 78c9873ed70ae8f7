/*
 * Handler that, on any message, finds the chapter for the activity intent's totalOffset and offset
 * extras (both default to 0) and shows it in the list.
 */
package com.tormelin.bookread.umd;

import android.os.Handler;
import android.os.Message;

class ChapterOffsetHandler extends Handler {
    final UMDContents contents;

    ChapterOffsetHandler(UMDContents contents) {
        this.contents = contents;
    }

    @Override
    public void handleMessage(Message msg) {
        int chapterOffset = UMDContents.findChapterIndex(
                contents.getIntent().getLongExtra("totalOffset", 0),
                contents.getIntent().getIntExtra("offset", 0));
        contents.showOffset(chapterOffset);
    }
}
