/*
 * Runs off the UI thread to open one chapter of an online book for ListenOnlineNdAction. It
 * fetches the 100-entry catalog page that holds the chapter index, picks the chapter and saves the
 * book's info file. A free chapter is opened from a local copy if one exists; otherwise it is
 * downloaded, decompressed and sent as a reader Intent through action.messageHandler. A charged
 * chapter goes to action.fallbackHandler as a cached path, a no-network signal or a payment
 * request. The handlers read their state from the action's fields, so those fields are set before
 * each message is sent.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.shelf.model.ShelfItem;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.favorite.model.FavoriteBookItem;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.lib.netreader.ChargeRegionUtils;
import com.tormelin.payment.PaymentUtils;
import com.tormelin.util.Utils;
import com.tormelin.zone.ResourceTypeParser;
import com.tormelin.zone.novelzone.CatalogLoader;
import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.novelzone.ROChapterActivity;

class ChapterLoadThread2 extends Thread {

    Book book;
    int chapterIndex;
    /**
     * Request that started the load; its getSourceType() decides which record class favorite must
     * be and which what code carries the Intent.
     */
    NdAction.ActionParams source;
    /**
     * Saved reading record (bookmark, favorite or history), or null when opening without one.
     */
    ShelfItem favorite;

    ListenOnlineNdAction action;

    /**
     * Only stores its arguments; the work happens in run() once the thread is started.
     */
    ChapterLoadThread2(ListenOnlineNdAction listenOnlineNdAction, Book book, int itemIndex, NdAction.ActionParams bookRequestEntity, ShelfItem favorite) {
        action = listenOnlineNdAction;
        this.book = book;
        chapterIndex = itemIndex;
        source = bookRequestEntity;
        this.favorite = favorite;
    }

    @Override
    public void run() {
        // set once the payment flow takes over; the waiting dialog is then left to it
        boolean isDone = false;
        // Catalog page size. The index splits into a 1-based page and an offset: index 250 gives
        // page 250 / 100 + 1 = 3 and entry 250 % 100 = 50.
        int defaultPage = 100;
        try {

            // A fresh loader each run, kept on the action because the payment message later calls
            // buildPaymentEntity on it.
            action.chapterData = new CatalogLoader();
            String bookId = book.getBookId();
            String bookCode = book.getBookCode();
            String siteId = book.getSiteId();
            String catalogUrl = book.getChapterUrl();

            // Copy holding only the ids and the catalog URL, with the chapter index reset to 0;
            // this copy is saved below, not the caller's book.
            Book bookTmp = new Book();
            bookTmp.setBookId(bookId);
            bookTmp.setBookCode(bookCode);
            bookTmp.setSiteId(siteId);
            bookTmp.setChapterUrl(catalogUrl);
            bookTmp.setChapterIndex(0);

            int page = chapterIndex / defaultPage + 1;
            ROBookChapter[] chapters = action.chapterData.fetchChapters(bookId, bookCode, siteId, page, defaultPage, false, Utils
                    .extractBookUrl(source.getActionUrl()));
            // A null result, or a page shorter than the offset (page 3 with 40 entries for offset
            // 50), counts as a failed catalog load.
            if ((chapters == null) || chapters.length <= chapterIndex % defaultPage) {
                action.messageHandler.sendEmptyMessage(1);
                return;
            }
            ROBookChapter itemTmp = chapters[chapterIndex % defaultPage];
            action.chapter = itemTmp;

            // bookCode wins when non-empty; otherwise bookId names the download folder and the
            // saved info file.
            String couruteCode = TextUtils.isEmpty(bookCode) ? bookId : bookCode;
            action.url = "/download/" + Utils.getRegexMatch(couruteCode);
            // The book's info file beside its chapters, as the chapter list saves it: the reader
            // reads it back.
            Book.save(couruteCode, bookTmp);

            String chapterName = itemTmp.getChapterName();
            // Task path is the folder plus the chapter name, with getFileEnding() appended unless
            // the name already ends in .gif. The same string is the lookup key for the local copy
            // and the download target.
            String taskTitle = action.url + "/" + (chapterName.endsWith(".gif") ?
                    chapterName : chapterName + itemTmp.getFileEnding());
            action.title = taskTitle;

            if (!itemTmp.isCharge()) {
                String path = NovelChapterManager
                        .findLocalFile(taskTitle);
                // Free chapter already on disk: the handler state is filled in and what 2 goes to
                // fallbackHandler instead of a download. An empty path counts as missing.
                if (!TextUtils.isEmpty(path)) {
                    action.bookRequest = source;
                    action.book = book;
                    action.offset = chapterIndex;
                    action.loadTask = favorite;
                    action.sourcePath = StoragePaths.getAbsolutePath(path);
                    action.fallbackHandler.sendEmptyMessage(2);
                    return;
                }

                String realUrl = ChargeRegionUtils.encodeUrlParam(itemTmp.getDownloadURL());

                // The chapter's download URL is encoded, then prefixed with the referer the
                // catalog loader reports.
                realUrl = action.chapterData.getReferer() + realUrl;

                boolean loadResult = false;

                ResultMessage result = DownloadManager.getDownloader(DownloadFactory.HttpType.get).download(realUrl, StoragePaths.getWritablePath(taskTitle, 20 * 1024 * 1024), -1);
                // Only a non-null result with code 0 counts as a finished download; anything else
                // skips to the failure message.
                if ((result != null) && (result.getCode() == 0)) {

                    String filePath = NovelChapterManager.decompressChapter(
                            taskTitle, itemTmp.getChapterName());
                    // An empty path from decompressChapter means the chapter could not be
                    // unpacked, so loadResult stays false.
                    if (!TextUtils.isEmpty(filePath)) {

                        Intent intent = new Intent(action.getActivity(),
                                TextViewerActivity.class);
                        intent.putExtra("absolutePath",
                                filePath);
                        intent.putExtra("ro", true);
                        intent.putExtra("from",
                                "chapteractivity");
                        intent.putExtra("chapterIndex",
                                chapterIndex);
                        intent.putExtra("siteID",
                                siteId);
                        intent.putExtra("bookID",
                                bookId);
                        intent.putExtra("siteFlag",
                                1);
                        intent.putExtra("chapterURL", catalogUrl);

                        // Without a saved record the reader starts at offset 0 and gets the
                        // request's own text as its primeval URL.
                        if (favorite == null) {
                            intent.putExtra("key_primeval_url", source
                                    .toString());
                            intent.putExtra("actualOffset", 0);
                        } else {
                            // The source type picks the record class: 1 is Bookmark, 2 is
                            // FavoriteBookItem, anything else is HistoryItem. A mismatch throws
                            // ClassCastException, which is logged and ends in what 1 below.
                            if (source.getSourceType() == 1) {
                                Bookmark bookmark = (Bookmark) favorite;
                                intent.putExtra("key_primeval_url", bookmark.getPrimevalUrl());
                                intent.putExtra("location", bookmark.getLocation());
                                intent.putExtra("sectOffset", bookmark.getSectOffset());
                                intent.putExtra("actualOffset", bookmark.getActualOffset());
                            } else if (source.getSourceType() == 2) {
                                FavoriteBookItem item = (FavoriteBookItem) favorite;
                                intent.putExtra("key_primeval_url", item.getPrimevalUrl());
                                intent.putExtra("location", item.getLocation());
                                intent.putExtra("sectOffset", item.getSectOffset());
                                // FavoriteBookItem's offset is narrowed to int here, unlike the
                                // other two record types.
                                intent.putExtra("actualOffset", (int) item.getActualOffset());
                            } else {
                                HistoryItem item = (HistoryItem) favorite;
                                intent.putExtra("key_primeval_url", item.getPrimevalUrl());
                                intent.putExtra("location", item.getLocation());
                                intent.putExtra("sectOffset", item.getSectOffset());
                                intent.putExtra("actualOffset", item.getActualOffset());
                            }
                        }


                        // With autoScroll set, key_auto_scroll is put as false and the bookshop
                        // autoplay flag as 1.
                        if (action.autoScroll) {
                            intent.putExtra("key_auto_scroll", false);
                            intent.putExtra("key_auto_playbook_from_bookshop", 1);
                        }

                        // 获取Message
                        Message msg;
                        // Type 1 sends what 3 from a ROChapterActivity and what 2 elsewhere. Type
                        // 2 always sends 3, and any other type sends 2.
                        if (source.getSourceType() == 1) {
                            int direc = action.getActivity() instanceof ROChapterActivity ? 3 : 2;
                            msg = action.messageHandler.obtainMessage(direc,
                                    intent);
                        } else if (source.getSourceType() == 2) {
                            msg = action.messageHandler.obtainMessage(3, intent);
                        } else {
                            msg = action.messageHandler.obtainMessage(
                                    2, intent);
                        }
                        action.messageHandler.sendMessage(msg);
                        loadResult = true;
                    }
                }

                // Covers both a failed download and a failed decompress.
                if (!loadResult) {
                    action.messageHandler.sendEmptyMessage(1);
                }
            } else {
                // For charged chapters the state is stored first, because each of the three
                // outcomes below is read back by the handler.
                action.bookRequest = source;
                action.book = book;
                action.offset = chapterIndex;
                action.loadTask = favorite;

                String path = NovelChapterManager
                        .findLocalFile(taskTitle);
                // Only null counts as missing here; a cached copy is opened through what 2 without
                // checking payment.
                if (path != null) {
                    path = StoragePaths.getAbsolutePath(path);
                    action.sourcePath = path;
                    action.fallbackHandler.sendEmptyMessage(2);
                    return;
                }
                // No network sends what 1 to fallbackHandler, and the finally block still hides
                // the waiting dialog.
                if (!DownloadManager.isNetworkAvailable()) {
                    action.fallbackHandler.sendEmptyMessage(1);
                    return;
                }
                // Set before the purchase check, so an exception from isChapterPurchased also
                // leaves the waiting dialog up.
                isDone = true;
                boolean purchaseState = PaymentUtils.isChapterPurchased(bookId, ResourceTypeParser.parseResType(catalogUrl),
                        itemTmp);
                // The purchase state reaches the payment entity through action.pending.
                action.pending = purchaseState;
                action.fallbackHandler.sendEmptyMessage(4);
            }
        } catch (Exception e1) {
            // Exceptions are logged and end in what 1. The finally block still hides the waiting
            // dialog unless isDone was set.
            Logger.print(e1);
            action.messageHandler.sendEmptyMessage(1);
        } finally {
            // Runs on every exit, including the early returns and the catch.
            if (!isDone)
                action.messageHandler.sendEmptyMessage(0);
        }

    }

}
