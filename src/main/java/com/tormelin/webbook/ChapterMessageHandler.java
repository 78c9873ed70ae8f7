/*
 * Applies messages to the chapter list activity on the handler's thread. Message 1 stores the book
 * name, and a download-request message reloads the pages. A chapter-ready message updates the
 * progress badge and records the downloaded file path on the matching entries in the activity's
 * chapters array, its current page and every page in pages. The adapter is then refreshed so the
 * list shows the new file. Any exception on the chapter-ready path is caught and printed.
 */
package com.tormelin.webbook;

import android.os.Handler;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.chapterdownload.ChapterMenuController;
import com.tormelin.zone.novelzone.ROBookChapter;

class ChapterMessageHandler extends Handler {
    ChapterMessageHandler(WebBookChapterActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(android.os.Message msg) {
        if (msg.what == 1) {
            activity.bookName = (String) msg.obj;
        } else if (msg.what == WebBookChapterActivity.DOWNLOAD_REQUEST_CODE) {
            activity.loadPages();
        } else if (msg.what == WebBookChapterActivity.CHAPTER_READY_CODE) {
            try {
                if (msg.obj instanceof DbWebChapter) {
                    DbWebChapter curWebChp = (DbWebChapter) msg.obj;
                    if (curWebChp != null && curWebChp.webChp != null) {
                        // Messages for another book or site are dropped, and the ids are compared
                        // without regard to case.
                        if (!curWebChp.bookId.equalsIgnoreCase(activity.bookId)
                                || !curWebChp.siteId.equalsIgnoreCase(activity.siteId))
                            return;

                        // The value from getPrice is treated as a percentage: 1 to 99 shows the
                        // badge with that value, while 0, negatives and 100 or more hide it.
                        int pro = curWebChp.webChp.getPrice();
                        if (pro > 0 && pro < 100) {
                            if (activity.rightView != null) {
                                activity.rightView.setVisibility(View.VISIBLE);
                                activity.rightView.setText(formatProgressText(pro));
                                activity.rightView.setBackgroundResource(ChapterMenuController.getProgressDrawable(pro));
                            }
                        } else {
                            if (activity.rightView != null)
                                activity.rightView.setVisibility(View.GONE);
                        }

                        int idNumber = curWebChp.webChp.getSeri_number();
                        // The serial number indexes chapters directly and is guarded only against
                        // running past the end.
                        if (activity.chapters != null && idNumber < activity.chapters.length) {
                            activity.chapters[idNumber].setDownloadURL(curWebChp.filePath);
                        }
                        if (activity.pages != null && activity.pages.size() > 0) {
                            // currentPage is 1-based, so page 1 reads index 0.
                            activity.currentPageChapters = activity.pages.get(activity.currentPage - 1);
                            if (activity.currentPageChapters != null) {
                                for (ROBookChapter bookChapter : activity.currentPageChapters) {
                                    long id = 0;
                                    try {
                                        // An id that fails to parse stays 0, so it then matches
                                        // only a chapter whose id is 0.
                                        id = Long.parseLong(bookChapter.getChapterId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (id == curWebChp.webChp.getId())
                                        bookChapter.setDownloadURL(curWebChp.filePath);
                                }
                            }

                            // The list is refreshed from the current page. The loop below then
                            // sets the same path on matching chapters across all pages, not only
                            // the one shown.
                            activity.adapter.setChapters(activity.currentPageChapters, activity.initialPosition);
                            activity.adapter.notifyDataSetChanged();
                            for (ROBookChapter[] chapters : activity.pages) {
                                for (ROBookChapter bookChapter : chapters) {
                                    long id = 0;
                                    try {
                                        id = Long.parseLong(bookChapter.getChapterId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (id == curWebChp.webChp.getId())
                                        bookChapter.setDownloadURL(curWebChp.filePath);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String formatProgressText(int progress) {
        // Clamps the value to 0..100 before formatting, so -5 becomes 0 and 120 becomes 100.
        int value = progress < 0 ? 0 : progress;
        value = value > 100 ? 100 : value;
        return ApplicationInit.appContext.getString(R.string.batch_download_progress, value);
    }

    final WebBookChapterActivity activity;
}
