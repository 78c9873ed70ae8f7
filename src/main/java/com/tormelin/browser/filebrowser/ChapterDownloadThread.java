package com.tormelin.browser.filebrowser;

import android.app.Activity;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.webbook.pojo.DbWebChapter;

/**
 * Fetches a web book's chapter that isn't on the device yet, then opens it again through
 * openWebChapter, which now finds the file; a failed fetch shows download_fail. The waiting
 * dialog that the caller showed is hidden either way.
 */
class ChapterDownloadThread extends Thread {
    final DbWebChapter chapter;
    final BaseActivity waitingActivity;
    final Activity context;

    ChapterDownloadThread(DbWebChapter chapter, BaseActivity waitingActivity, Activity context) {
        this.chapter = chapter;
        this.waitingActivity = waitingActivity;
        this.context = context;
    }

    @Override
    public void run() {
        final boolean fetched = BookFileOpener.downloadWebChapter(chapter);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitingActivity != null) {
                    waitingActivity.hideWaiting();
                }
                if (fetched) {
                    BookFileOpener.openWebChapter(context, chapter.siteId, chapter.bookId, null, chapter.webChp.getId());
                } else {
                    ToastUtil.show(R.string.download_fail);
                }
            }
        });
    }
}
