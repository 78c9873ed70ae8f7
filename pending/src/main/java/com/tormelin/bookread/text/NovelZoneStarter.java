package com.tormelin.bookread.text;

import android.os.Looper;

import com.tormelin.zone.novelzone.NovelChapterManager;

class NovelZoneStarter implements Runnable {
    final ViewerActivity activity;

    NovelZoneStarter(ViewerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Looper.prepare throws if the thread already has a looper, hence the check.
        if (Looper.myLooper() == null)
            Looper.prepare();

        NovelChapterManager.openTextAtChapter(activity, activity.webBookId, activity.webBookSiteId, activity.chapterIndex);
    }
}
