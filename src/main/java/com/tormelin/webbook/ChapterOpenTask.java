/*
 * Opens one web chapter for a book once its file is available. In the background it finds the
 * chapter by id among the book's stored chapters and asks WebBookDownManager to download it when
 * no file exists yet. Back on the UI thread it hides the waiting indicator, then either opens the
 * chapter and finishes the host activity or shows a toast. The background step returns a status
 * code, not a count.
 */
package com.tormelin.webbook;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.ToastUtil;
import com.tormelin.webbook.pojo.DbWebChapter;

import java.io.File;
import java.util.List;

class ChapterOpenTask extends AsyncTask<Integer, Integer, Integer> {
    ChapterOpenTask(WebViewBookActivity activity, String bookId, String siteId, long chapterId, Activity hostActivity) {
        this.activity = activity;
        this.bookId = bookId;
        this.siteId = siteId;
        this.chapterId = chapterId;
        this.hostActivity = hostActivity;
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        return loadChapterAndOpen(integers);
    }

    @Override
    protected void onPostExecute(Integer newWebChapterCount) {
        onLoadResult(newWebChapterCount);
    }

    /**
     * Returns 0 when the chapter is ready to open and -1 when the book has no stored chapters.
     * Returns -2 when the id is not found, or when the file is missing and there is no URL to
     * fetch it from.
     */
    protected Integer loadChapterAndOpen(Integer... params) {
        activity.showWaiting(R.string.hint_loading, true);
        List<DbWebChapter> list = DbManager.getReadRecordDb().queryWebChapters(bookId, siteId);
        int size = list.size();
        if (size == 0) {
            return -1;
        }

        DbWebChapter curWebChp = null;
        for (int i = 0; i < size; i++) {
            DbWebChapter date = list.get(i);
            // Null entries are skipped rather than ending the search.
            if (date == null)
                continue;

            if (chapterId == date.webChp.getId()) {
                curWebChp = date;
                break;
            }
        }

        if (curWebChp == null)
            return -2;

        File file = new File(curWebChp.filePath);

        if (!file.isFile()) {
            if (TextUtils.isEmpty(curWebChp.webChp.getUrl()))
                return -2;

            WebBookDownManager.INSTANCE.processDownChapter(siteId, bookId, curWebChp.webChp);
        }

        return 0;
    }

    protected void onLoadResult(Integer newWebChapterCount) {
        super.onPostExecute(newWebChapterCount);
        activity.hideWaiting();
        if (newWebChapterCount == 0) {
            BookFileOpener.openWebChapter(hostActivity, siteId, bookId, WebViewBookActivity.bookName, chapterId);
            hostActivity.finish();
        }

        if (newWebChapterCount == -1) {
            ToastUtil.show(R.string.webbook_load_chapter);
        }

        if (newWebChapterCount == -2) {
            ToastUtil.show(R.string.read_identity_chapter_fail);
        }
    }

    final WebViewBookActivity activity;
    final Activity hostActivity;
    final long chapterId;
    final String bookId;
    final String siteId;
}
