package com.tormelin.bookread.text;

import com.tormelin.zone.novelzone.NovelChapterManager.ChapterCallback;

class ChapterSwitchCallback implements ChapterCallback {
    private TextViewerActivity activity;

    public ChapterSwitchCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.loadChapterExtras();
    }
}
