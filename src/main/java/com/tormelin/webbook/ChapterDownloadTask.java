/*
 * Downloads one chapter off the UI thread and then opens it. doInBackground hands the chapter to
 * WebBookDownManager for the owner activity's site and book. onPostExecute then reads the chapter
 * again from the read-record database by its number, opens it in the viewer and hides the waiting
 * indicator.
 */
package com.tormelin.webbook;

import android.os.AsyncTask;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.webbook.pojo.DbWebChapter;

class ChapterDownloadTask extends AsyncTask<Integer, Integer, Boolean> {
    ChapterDownloadTask(ChapterItemClickListener owner, DbWebChapter chapter, int chapterIndex) {
        this.owner = owner;
        this.chapter = chapter;
        this.chapterIndex = chapterIndex;
    }

    @Override
    protected Boolean doInBackground(Integer... integers) {
        return downloadChapter(integers);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        onDownloadFinished(aBoolean);
    }

    /**
     * Always returns true, and nothing after the download reads this value to choose what to do.
     */
    protected Boolean downloadChapter(Integer... params) {
        WebBookDownManager.INSTANCE.processDownChapter(owner.activity.siteId, owner.activity.bookId, chapter.webChp);
        return true;
    }

    protected void onDownloadFinished(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        DbWebChapter curWebChp = DbManager.getReadRecordDb().getWebChapterByNum(owner.activity.bookId, owner.activity.siteId, chapterIndex);
        if (chapter != null) {
            owner.activity.openChapterViewer(curWebChp);
            owner.activity.hideWaiting();
        }
    }

    final ChapterItemClickListener owner;
    final DbWebChapter chapter;
    final int chapterIndex;
}
