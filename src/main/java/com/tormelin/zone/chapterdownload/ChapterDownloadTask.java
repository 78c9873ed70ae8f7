/*
 * Downloads a book's chapters from the server one page at a time. prepare resets paging. Each
 * fetchNext call loads the next page, downloads free chapters or passes purchased charge chapters
 * to purchaseChapter, and reports progress through the callback. An unpurchased charge chapter
 * marks the task stopped. hasMoreChapters turns false once the cursor passes the page count, and
 * finishDownload also clears the shared counts in BatchPurchase.
 */
package com.tormelin.zone.chapterdownload;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadManager;
import com.tormelin.payment.PaymentUtils;
import com.tormelin.zone.ResourceTypeParser;
import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.zone.novelzone.ROBookChapter;

/**
 * 从服务器下载章节的任务
 */
public class ChapterDownloadTask extends ChapterAdvancer {
    private int cursor = 1;//下一个要下载的页
    private int pages = 1;//总共要下几页

    public ChapterDownloadTask(String bookId, String coverUrl) {
        super(bookId, coverUrl);
    }

    @Override
    public boolean prepare() {
        // Reset so a reused task starts again from page 1; returns false when the url builder or
        // either name is missing.
        cursor = 1;
        pages = 1;
        return urlBuilder != null && !TextUtils.isEmpty(getStoreName()) && !TextUtils.isEmpty(getDisplayName());
    }

    @Override
    public void fetchNext() throws Exception {
        String bookNameTemp = getStoreName();
        // cursor is 1-based and 100 is passed as the last argument. pages is refreshed after every
        // load, and from here on cursor already points past this page.
        ROBookChapter[] netDownList = urlBuilder.loadChapters(getStoreName(), getDisplayName(), getCoverUrl(), this.cursor, 100);
        this.cursor++;
        this.pages = urlBuilder.getPageCount();

        // A null or empty page shows a network toast and throws, leaving cursor advanced.
        if (netDownList == null || netDownList.length <= 0) {
            ToastUtil.show(DownloadManager.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
            throw new Exception("download fail!");
        } else {
            boolean isFreeTask = false;
            for (ROBookChapter chapter : netDownList) {
                // If any wanted chapter on this page is free and not stored locally, the base URL
                // is replaced with the start_free_chapter_download string.
                if (chapter != null && shouldDownload(chapter) && TextUtils.isEmpty(NovelChapterManager.getLocalPath(chapter)) && !chapter.isCharge()) {
                    isFreeTask = true;
                    break;
                }
            }
            if (isFreeTask) {
                setBaseUrl(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
            }

            int pageIndex = 0;
            for (ROBookChapter chapter : netDownList) {
                pageIndex += 1;
                // The network is checked before every chapter, not once per page.
                if (!DownloadManager.isNetworkAvailable()) {
                    throw new Exception("net connect fail: bookname: " + this.getDisplayName() + ", pageIndex: " + this.cursor);
                }
                if (chapter != null && shouldDownload(chapter) && TextUtils.isEmpty(NovelChapterManager.getLocalPath(chapter))) {
                    if (chapter.isCharge()) {
                        // An unpurchased charge chapter marks the task stopped and ends this page.
                        if (!PaymentUtils.isChapterPurchased(bookNameTemp, ResourceTypeParser.parseResType(this.getBookName()), chapter)) {
                            setStopped(true);
                            break;
                        } else {
                            purchaseChapter(chapter, true);
                        }
                    } else {
                        downloadChapter(chapter);
                    }
                    // The chapter's counts entry is keyed by item id and chapter name, and is
                    // removed once the chapter is handled.
                    String key = BatchPurchase.joinKey(chapter.getItemId(), chapter.getChapterName());
                    BatchPurchase.removeCount(key);
                    if (null != callback) {
                        callback.onChapterProgress(chapter.getPageIndex(), key);
                    }

                    // Stops after the current chapter when running has been cleared elsewhere.
                    if (!running) {
                        break;
                    }
                }

                if (null != callback) {
                    // Overall percent done: this page's share plus every earlier page. Example:
                    // with 4 pages, on page 2 (cursor 3), at the 25th of 50 chapters: 25*100/50/4
                    // = 12, plus (3-2)*100/4 = 25, gives 37.
                    int remains = (int) (pageIndex * 100.0f / netDownList.length / this.pages);
                    if (cursor > 2) {
                        remains += (cursor - 2) * 100 / this.pages;
                    }
                    callback.onFinished(remains);
                    markStatus(remains);
                }
                // Runs for each chapter, including ones the filter skipped.
                notifyReady();
            }
        }

        //本页章节处理完后，向外部报告进度
        if (null != callback && running) {
            // Example: after page 2 of 4, cursor is 3, so (3-1)*100/4 = 50. Skipped when running
            // was cleared during the page.
            int remains = (cursor - 1) * 100 / this.pages;
            callback.onFinished(remains);
            markStatus(remains);
        }
    }

    @Override
    public void finishDownload() {
        super.finishDownload();
        BatchPurchase.clearCounts();
    }

    @Override
    public boolean hasMoreChapters() {
        // After the last page cursor is pages + 1, for example 4 after page 3 of 3.
        return cursor <= pages;
    }

    @Override
    public String getBookName() {
        return super.getBookName();
    }
}
