/*
 * Downloads a book's chapters one page of 100 at a time, after checking and buying the batch
 * through the payment service. setRange fixes the starting chapter and page span, and loadChapters
 * picks the chapter that starts the batch. shouldContinue runs the batch check and stores
 * downloadUrl and the save path, which prepare then needs to request the purchase and choose the
 * base URL. fetchNext downloads one page per call while hasMoreChapters holds, and reports
 * progress to the inherited callback as a share of the page span. PagedChapterDownloader instances
 * take their own branches in prepare and fetchNext.
 */
package com.tormelin.zone.chapterdownload;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.PaymentUtils;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.zone.ResourceTypeParser;
import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.zone.novelzone.ROBookChapter;

import java.util.HashMap;

public class ChapterBatchDownloader extends ChapterAdvancer {
    /**
     * Chosen in loadChapters; when it is null, shouldContinue returns false and prepare fails.
     */
    private ROBookChapter currentChapter;
    private int firstPage = 1;
    private int nextPage = 1;
    /**
     * Inclusive last page, recomputed on each fetchNext call.
     */
    private int lastPage = 1;
    /**
     * Item id formatted from currentChapter; when it is empty, prepare skips the purchase and uses
     * the free-download base URL.
     */
    private String downloadUrl;
    private int sourceType = 0;
    /**
     * Pay info from a successful purchase, keyed by chapter id and read for charged chapters in
     * fetchNext.
     */
    private HashMap<String, String> chapterPayInfo;
    private int startChapterIndex = -1;
    /**
     * Number of pages beyond firstPage that the purchase covers, set in prepare for paged
     * downloads.
     */
    private int pageOffset = 0;
    private int pageCount;

    public ChapterBatchDownloader(String bookId, String bookName) {
        super(bookId, bookName);
    }

    /**
     * Both firstPage and nextPage take the first page, so fetchNext starts there. Call this before
     * loadChapters, because startChapterIndex stays -1 until then.
     */
    public void setRange(int startIndex, int firstPage, int lastPage, int sourceType) {
        this.startChapterIndex = startIndex;
        this.firstPage = firstPage;
        this.nextPage = firstPage;
        this.lastPage = lastPage;
        this.sourceType = sourceType;
    }

    @Override
    public void loadChapters(ROBookChapter[] items, String s) throws Exception {
        pageCount = BatchPurchase.calcAbsoluteIndex(startChapterIndex, nextPage, 100);
        // With a null or empty array, currentChapter becomes null. Otherwise startChapterIndex
        // must be a valid index into items.
        currentChapter = (items != null && items.length > 0) ? items[startChapterIndex] : null;
    }

    @Override
    public boolean shouldContinue(boolean skip) {
        ResultMessage result;
        boolean shouldDownload = false;
        if (currentChapter != null) {
            // An empty id skips the network check: the result becomes code 0 and the download goes
            // ahead.
            downloadUrl = BatchPurchase.formatChapterItemId(currentChapter);
            if (!TextUtils.isEmpty(downloadUrl)) {
                // Extra query parameters parsed out of the book id are appended after BookId and
                // ChapterId.
                HashMap<String, String> queryParams = NetWriter.splitParameters(getBookId());
                NetWriter netWriter = new NetWriter();
                netWriter.append("BookId", currentChapter.getBookId());
                netWriter.append("ChapterId", currentChapter.getChapterId());
                for (String key : queryParams.keySet()) {
                    netWriter.append(key, queryParams.get(key));
                }
                result = PaymentUtils.requestBatchCheck(netWriter.url(), true);
                // Code 10000 means the check passed. Its save path is kept through setSaveDir, and
                // prepare later builds the purchase URL from it. The download goes ahead only when
                // no download key came back or skip is set.
                if (result.getCode() == 10000) {
                    String downloadKey = result.getDownloadKey();
                    setSaveDir(result.getSavePath());
                    if (TextUtils.isEmpty(downloadKey) || skip)
                        shouldDownload = true;
                } else if (result.getCode() == 10003 || result.getCode() == 10011 || result.getCode() == 10001) {
                    // no toast for these codes
                } else {
                    // Any code other than 10000, 10003, 10011 and 10001 shows a network error and
                    // closes the chapter screen.
                    ToastUtil.show(R.string.network_error);
                    closeChapterActivity();
                }
            } else {
                result = new ResultMessage(0);
                shouldDownload = true;
            }

            // The result reaches the callback only when no download follows. For example, code
            // 10000 with a non-empty key and skip false leaves shouldDownload false, so the
            // callback gets the check result.
            if (!skip || result.getCode() != 10000) {
                if (!shouldDownload && callback != null) {
                    callback.onResult(result);
                }
            }
        }
        return shouldDownload;
    }

    @Override
    public boolean prepare() {
        boolean result = true;
        if (this.currentChapter == null) {
            result = false;
        } else if (TextUtils.isEmpty(this.downloadUrl) || getSaveDir() == null) {
            setBaseUrl(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
        } else {
            ResultMessage message = PaymentUtils.requestBatchPurchase(UrlUtil.buildUrl(getSaveDir()), null, true);
            if (message.getCode() == 10000) {
                this.chapterPayInfo = message.getPayInfoMap();
                // Records the bought chapter ids as purchased, under the store name and the
                // resource type parsed from the book name.
                if ((this.chapterPayInfo != null) && !this.chapterPayInfo.isEmpty()) {
                    PaymentUtils.markPurchased(getStoreName(), ResourceTypeParser.parseResType(getBookName()), this.chapterPayInfo.keySet());
                }

                if (this instanceof PagedChapterDownloader) {
                    // Rounds the bought span up to whole 100-chapter pages and keeps the count
                    // beyond the first. For example, chapter offset 150 with start page 49 gives
                    // 200, which is 2 pages and pageOffset 1; a total of 251 gives 3 pages and
                    // pageOffset 2. The local pageCount hides the field, which stays unchanged.
                    int baseOffset = message.getChapterOffset() + getStartPage() + 1;
                    int pageCount = (baseOffset % 100 == 0) ? baseOffset / 100 : baseOffset / 100 + 1;
                    this.pageOffset = pageCount > 0 ? pageCount - 1 : 0;
                    setBaseUrl(message.getBaseUrl());
                } else {
                    setBaseUrl(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
                }

            } else { //批量查询信息出错，给用户提示。
                // Code -12 carries the server code as text. A numeric code other than 10003 or
                // 10011 shows a payment failure and closes the screen; a non-numeric one shows
                // nothing.
                if (message.getCode() == -12) {
                    String str = message.getErrorCode();
                    if (NumberStringUtils.isNumber(str)) {
                        int errorCode = Integer.parseInt(str);
                        if (errorCode == 10003 || errorCode == 10011) {
                            // no toast for these codes
                        } else {
                            ToastUtil.show(R.string.pay_fail);
                            closeChapterActivity();
                        }
                    }
                } else if (message.getCode() == -9) {
                    ToastUtil.show(R.string.pay_fail);
                    closeChapterActivity();
                }
                // Every failed purchase is reported to the callback and makes prepare return
                // false.
                if (callback != null) {
                    callback.onResult(message);
                }
                result = false;
            }
        }
        return result;
    }

    @Override
    public void fetchNext() throws Exception {
        ROBookChapter[] chapters = urlBuilder.loadChapters(
                getStoreName(),
                getDisplayName(),
                getCoverUrl(),
                nextPage,
                100);
        // nextPage moves on before the empty check, so it has advanced even when this call throws.
        nextPage++;
        if (this instanceof PagedChapterDownloader) {
            // Paged downloads stop at the purchased span; the others stop at the store's page
            // count.
            this.lastPage = this.firstPage + pageOffset;
        } else {
            this.lastPage = urlBuilder.getPageCount();
        }
        // A null or empty page aborts the whole download with an exception, after a toast chosen
        // by connectivity.
        if (chapters == null || chapters.length <= 0) {
            ToastUtil.show(DownloadManager.isNetworkConnected() ? R.string.network_error : R.string.common_message_netConnectFail);
            throw new Exception("download fail!");
        }

        boolean hasChapter = false;
        for (ROBookChapter chapter : chapters) {
            if (chapter != null && shouldDownload(chapter) && TextUtils.isEmpty(NovelChapterManager.getLocalPath(chapter))) {
                hasChapter = true;
                break;
            }
        }

        // If nothing on this page still needs fetching and the base URL is the free-download
        // marker, the base URL is cleared.
        if (!hasChapter && ApplicationInit.appContext.getString(R.string.start_free_chapter_download).equals(getBaseUrl())) {
            setBaseUrl("");
        }
        for (int i = 0; i < chapters.length; i++) {
            ROBookChapter chapter = chapters[i];
            // Connectivity is checked before each chapter, so a dropped connection stops the loop
            // with an exception.
            if (!DownloadManager.isNetworkConnected()) {
                ToastUtil.show(DownloadManager.isNetworkConnected() ? R.string.network_error : R.string.common_message_netConnectFail);
                throw new Exception("net connect fail");
            }
            if (chapter != null && shouldDownload(chapter) && TextUtils.isEmpty(NovelChapterManager.getLocalPath(chapter))) {
                String bookId = chapter.getItemId();
                String chapterName = chapter.getChapterName();
                String pageId = BatchPurchase.joinKey(bookId, chapterName);
                // Free chapters use downloadChapter. Charged ones go through downloadAndUnzip with
                // that chapter's pay info from prepare, or null when prepare stored none.
                if (!chapter.isCharge()) {
                    downloadChapter(chapter);
                } else {
                    downloadAndUnzip(bookId, chapterName, chapterPayInfo != null ? chapterPayInfo.get(chapter.getChapterId()) : null, chapter.getPageIndex());
                }
                BatchPurchase.removeCount(pageId);
                if (callback != null) {
                    callback.onChapterProgress(chapter.getPageIndex(), pageId);
                }
                // Stops after the current chapter once running turns false.
                if (!running) {
                    break;
                }
            }
            if (callback != null) {
                int progress = 0;
                // nextPage was already advanced, so a difference of 1 means the first page.
                // Indices up to getStartPage are skipped by continue, which also skips notifyReady
                // for them.
                if (nextPage - firstPage == 1) {
                    if (i > getStartPage()) {
                        int total = BatchPurchase.calcAbsoluteIndex(chapters.length, firstPage, 100);
                        progress = (i - getStartPage()) * 100 / (total - getEndPage());
                        progress = progress / (lastPage - firstPage > 0 ? (lastPage - firstPage + 1) : 1);
                    } else {
                        continue;
                    }
                } else if (nextPage - firstPage > 1) {
                    // The share done on this page plus the whole pages already done, each divided
                    // by the page count. For example, with firstPage 1 and lastPage 3, on the
                    // second page (nextPage 3) with i 49 of 100: 50*100/100/3 = 16, plus 1*100/3 =
                    // 33, giving 49.
                    progress = (i + 1) * 100 / chapters.length / (lastPage - firstPage > 0 ? (lastPage - firstPage + 1) : 1);
                    progress = progress + (nextPage - firstPage - 1) * 100 / (lastPage - firstPage > 0 ? (lastPage - firstPage + 1) : 1);
                }
                callback.onStateChanged(progress);
                markStatus(progress);
            }
            notifyReady();
        }

        if (callback != null && running) {
            // At the end of a page, progress is pages done over the page count; in the example
            // above, 2*100/3 = 66.
            int progress = (nextPage - firstPage) * 100 / (lastPage - firstPage > 0 ? (lastPage - firstPage + 1) : 1);
            callback.onStateChanged(progress);
            markStatus(progress);
        }
    }

    @Override
    public void finishDownload() {
        super.finishDownload();
        BatchPurchase.clearCounts();
    }

    @Override
    public boolean hasMoreChapters() {
        // Before the first fetchNext call, this compares against the lastPage given to setRange.
        return nextPage <= lastPage;
    }

    @Override
    public String getBookName() {
        return super.getBookName();
    }

    public int getStartPage() {
        // Moves the start index down by one once isFinished reports true; getEndPage shifts
        // pageCount the same way.
        return isFinished() ? (startChapterIndex - 1) : startChapterIndex;
    }

    public int getEndPage() {
        return isFinished() ? (pageCount - 1) : pageCount;
    }

    public int getStartChapterIndex() {
        return startChapterIndex;
    }
}
