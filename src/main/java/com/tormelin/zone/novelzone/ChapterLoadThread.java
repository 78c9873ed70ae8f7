/*
 * Loads one page of a book's chapter list on a background thread and reports the outcome to the
 * activity's handlers. It first refreshes purchased ids when downloads and a session are
 * available, then schedules message 2 on pageHandler 800 ms ahead. Next it fetches the page and
 * its file name from readConfig. On success it stores the chapters and paging counts on the
 * activity and posts message 0. A null page posts message 1, and any exception goes to
 * reloadHandler as message 3 with the exception text.
 */
package com.tormelin.zone.novelzone;

import android.os.Looper;
import android.os.Message;

import com.tormelin.changdulib.Logger;
import com.tormelin.download.DownloadManager;
import com.tormelin.zone.chapterdownload.ChapterMenuController;

class ChapterLoadThread extends Thread {
        final ROChapterActivity activity;
        final String bookId;
        final String chapterKey;
        final int pageIndex;
        final int pageSize;
        final boolean reload;
        final ROChapterActivity.ChapterTarget callback;

        ChapterLoadThread(ROChapterActivity activity, String bookId, String chapterKey, int pageIndex, int pageSize, boolean reload, ROChapterActivity.ChapterTarget callback) {
            this.activity = activity;
            this.bookId = bookId;
            this.chapterKey = chapterKey;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.reload = reload;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Gives this thread a Looper so code called from here can create a Handler on it;
                // a failure is logged and loading still goes on.
                Looper.prepare();
            } catch (Exception e) {
                Logger.error(e);
            }
            if (DownloadManager.isReady() && activity.hasSession()) {
                activity.loadPurchasedIds();
            }
            try {
                activity.pageHandler.sendEmptyMessageDelayed(2, 800);
                ROBookChapter[] currentPage = activity.readConfig.fetchChapters(bookId, activity.bookName, chapterKey, pageIndex, pageSize, reload, activity.appendDstat(""));
                String fileName = activity.readConfig.getFileName(bookId, activity.bookName, chapterKey, pageIndex, pageSize, reload, activity.appendDstat(""));

                if (currentPage != null) {
                    ChapterMenuController loader = activity.chapterLoader;
                    activity.chapters = currentPage;
                    // Only the first successful load sets originalChapters and originalInfo; later
                    // loads replace chapters but keep these originals.
                    if (activity.originalChapters == null) {
                        activity.originalChapters = activity.chapters;
                        activity.originalInfo = activity.readConfig;
                    }

                    if (activity.chapters != null) {
                        activity.chapterGroupCount = activity.chapters.length;
                    }
                    if (activity.book != null) {
                        activity.book.setTotalPages(activity.readConfig.getPageCount());
                    }

                    activity.pageCount = activity.readConfig.getPageCount();
                    activity.unusedCount = activity.readConfig.getRecordCount();
                    activity.currentPage = pageIndex;


                    // Raises lastPageSent to pageCount when it is -1 or lower. For example, 3 with
                    // pageCount 5 becomes 5, while 7 with pageCount 5 stays 7.
                    if (activity.lastPageSent != -1 && activity.lastPageSent >= activity.pageCount) {

                    } else {
                        activity.lastPageSent = activity.pageCount;
                    }

                    // After the step above, this holds only when lastPageSent already exceeded
                    // pageCount, as in 7 against 5. It then remembers the current page and the
                    // file and book names.
                    if (activity.lastPageSent != -1 && activity.pageCount < activity.lastPageSent) {
                        int newPageIndex = activity.currentPage;
                        activity.lastSentIndex = newPageIndex;
                        activity.pendingKeyA = fileName;
                        activity.pendingKeyB = activity.bookName;
                        Logger.log("loadData ****** " + activity.pendingKeyA + " ****** " + activity.pendingKeyB);
                    }

                    // Message 0 carries the record count in arg1, the page size in arg2, and a
                    // LoadRequest holding the callback and reload flag. The return keeps message 1
                    // from also being sent.
                    Message msg = activity.pageHandler.obtainMessage(0, activity.unusedCount, pageSize, new ROChapterActivity.LoadRequest(callback, this.reload));
                    activity.pageHandler.sendMessage(msg);
                    return;
                }

                activity.pageHandler.sendEmptyMessage(1);

            } catch (Exception e) {
                // With no reloadHandler the failure is dropped without being logged.
                if (activity.reloadHandler != null) {
                    activity.reloadHandler.sendMessage(activity.reloadHandler.obtainMessage(3, e.getMessage()));
                }
            }
        }
    }
