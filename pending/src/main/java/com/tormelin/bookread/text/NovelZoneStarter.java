package com.tormelin.bookread.text;

import android.os.Looper;

import com.tormelin.zone.novelzone.NovelChapterManager;

class NovelZoneStarter implements Runnable {
    final ViewerActivity.MessageHandler task;

    NovelZoneStarter(ViewerActivity.MessageHandler task) {
        this.task = task;
    }

    public void run() {
        // Looper.prepare throws if the thread already has a looper, hence the check.
        if (Looper.myLooper() == null)
            Looper.prepare();

        NovelChapterManager.openTextAtChapter(task.activity, task.activity.webBookId, task.activity.webBookSiteId, task.activity.chapterIndex);
    }
}
