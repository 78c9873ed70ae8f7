package com.tormelin.bookread.text;

import com.tormelin.zone.novelzone.NovelChapterManager.ChapterCallback;

class ChapterSwitchCallback implements ChapterCallback, Runnable {
    private TextViewerActivity activity;

    public ChapterSwitchCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * The list arrives on the ChapterListTask worker; the extras change views, so they run on the
     * main thread.
     */
    @Override
    public void onFinished() {
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        activity.loadChapterExtras();
    }
}
