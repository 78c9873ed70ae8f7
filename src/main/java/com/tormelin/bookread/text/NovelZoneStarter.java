/*
 * Opens a web book's text at the activity's current chapter, taking the chapter file path from the
 * read-record database. When the running thread has no Looper it prepares one, so Looper-dependent
 * code can run from a worker thread.
 */
package com.tormelin.bookread.text;

import android.os.Looper;

import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.webbook.pojo.DbWebChapter;

class NovelZoneStarter implements Runnable {
    final ViewerActivity activity;

    NovelZoneStarter(ViewerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (Looper.myLooper() == null)
            Looper.prepare();

        // The web book's chapter file, as the reading records keep it.
        DbWebChapter chapter = DbManager.getReadRecordDb().getWebChapterByNum(activity.webBookId, activity.webBookSiteId, activity.chapterIndex);
        // When no record exists a null path is passed, with the chapter index still given.
        NovelChapterManager.openTextAtChapter(activity, chapter == null ? null : chapter.filePath, activity.chapterIndex, 0);
    }
}
