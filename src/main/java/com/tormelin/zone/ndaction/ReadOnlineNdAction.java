/*
 * Opens a book chapter for online reading. onHandle checks storage, may start a web cache and
 * syncs read settings. It then branches on item type: a bookmark (type 1) opens its local file or
 * reloads its chapter, and a favorite (type 2) loads its chapter. Any other type uses an explicit
 * chapter index, or else the first read-history row. startChapterLoad shows waiting and starts a
 * ReadOnlineThread. fetchChapter does the blocking work: it fetches a 100-chapter catalog page,
 * then uses a local copy, hands charged chapters to downloadHandler, or downloads and posts a
 * launch intent to readerHandler.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.util.storage.StoragePaths;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.changdulib.shelf.model.ShelfItem;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BookLoader;
import com.tormelin.common.ResultMessage;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.ReadSettingsDb;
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

import java.io.File;

public class ReadOnlineNdAction extends ReadMetaNdAction {

    /**
     * downloadHandler codes. STATE_SECOND means a charged chapter with no local copy and no
     * network; STATE_THIRD means a local copy path is in cachedContent. The purchase path posts
     * the literal 4.
     */
    private static final int STATE_FIRST = 0;
    private static final int STATE_SECOND = 1;
    private static final int STATE_THIRD = 2;
    private static final int STATE_FOURTH = 3;

    /**
     * Holds an absolute file path to a local chapter copy, not its text; it is set before
     * STATE_THIRD is posted.
     */
    String cachedContent = null;
    boolean contentLoaded = false;
    private Boolean pendingFlag = false;
    /**
     * The entry picked from the fetched catalog page, kept so the handlers can reach it after
     * fetchChapter returns.
     */
    ROBookChapter chapter;
    ShelfItem favoriteItem;
    /**
     * requestParam, book, chapterIndex and favoriteItem are stored only on the charged path and
     * the local-copy path, always before downloadHandler is messaged.
     */
    ActionParams requestParam;
    Book book;
    int chapterIndex;
    /**
     * Receives 1 on failure, 2 or 3 with an Intent to open, and 0 after a mode-0 load attempt that
     * kept waitFlag set.
     */
    Handler readerHandler = new ReadOnlineHandler(this);
    /**
     * Recreated on every fetchChapter; its referer is the base of the chapter download URL.
     */
    CatalogLoader chapterSource;
    String chapterPath;
    String chapterDir;

    Handler downloadHandler = new ReadOnlineChapterHandler(this);
    /**
     * Purchase state of the current charged chapter, written before message 4 is posted so the
     * handler sees it.
     */
    boolean paymentDone;

    @Override
    protected void onHandle(ActionParams param, NdActionHandler handler,
                                       boolean hasView) {
        super.onHandle(param, handler, hasView);
        // Nothing else runs when the storage check fails.
        if (!Utils.checkStorageAvailable(1024L, R.string.availale_not_enough_shelf))
            return;

        // Still false when the web cache call below runs, so that call always gets false.
        boolean forDownload = false;
        // param must be non-null here; processResult in the base calls onHandle even when param is
        // null.
        Book book = BookLoader.parseBook(param.getUrl());

        // Caching starts only with a web view, no cache file yet and a non-empty book id.
        if (hasView && cacheFile == null && book.getBookId() != null && !book.getBookId().equals("")) {
            String bookName = book.getName();
            int siteFlag = book.getSiteFlag();
            CdlUtil.cacheWebBookAsync(forDownload, bookName, book.getBookId(), siteFlag, param.toString());
        }

        String strChapterIndex = param.getChapterIndex();

        // When the currently opened file can be prepared as a shelf item, the read-settings sync
        // below is skipped.
        if (BookFileOpener.currentFile != null && BookShelfItemHelper.prepareItem(new BookShelfItemHelper.BookShelfItem(
                BookFileOpener.currentFile.getAbsolutePath()), true))
            forDownload = true;

        if (!forDownload) {
            ReadSettingsDb setdb = DbManager.getReadSettingsDb();
            try {
                setdb.syncBook(book.getBookId());
            } catch (Exception e) {
                Logger.print(e);
            }
        }

        Utils.setPurchaseHintEnabled(true);

        // Item types match the casts in fetchChapter: 1 is a Bookmark, 2 a FavoriteBookItem,
        // anything else history or none.
        if (param.getItemType() == 1) {
            openLocalChapter(handler, book, param);
            return;
        } else if (param.getItemType() == 2) {
            // The favorite supplies both the chapter index and the saved position used later for
            // the intent.
            startChapterLoad(handler, param, book, param.getFavoriteItem().getChapterIndex(), param.getFavoriteItem());
        } else {
            Activity targetActivity = getActivity();
            // On the bookshelf the explicit index is dropped, so the history lookup decides the
            // chapter.
            if (targetActivity != null && targetActivity instanceof BookShelfActivity) {
                strChapterIndex = "";
            }

            // An explicit index wins only when no history item is attached; the string must parse
            // as an int.
            if (!TextUtils.isEmpty(strChapterIndex) && param.getHistoryItem() == null) {
                int chapterIndex = Integer.parseInt(strChapterIndex);
                startChapterLoad(handler, param, book, chapterIndex, null);
            } else {
                openFromDatabase(handler, book, param);
            }
        }
    }

    /**
     * Opens a bookmark's own file. An existing .txt file in open mode 0 goes to TextViewerActivity
     * at the saved position. A missing file in mode 0 loads the bookmark's chapter instead. Other
     * combinations start nothing.
     */
    private void openLocalChapter(NdActionHandler handler, Book book, ActionParams param) {
        String absolutePath = StoragePaths.getAbsolutePath(param.getBookmark().getAbsolutePath());
        File file = new File(absolutePath);
        if (file.exists()) {
            // Lower-cased only for the extension test; the bundle keeps the bookmark's stored
            // path.
            absolutePath = absolutePath.toLowerCase();
            if (absolutePath.endsWith(".txt") && param.getOpenMode() == 0) {
                Intent intent = new Intent(getActivity(), TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", param.getBookmark().getAbsolutePath());
                bundle.putLong("location", param.getBookmark().getLocation());
                bundle.putInt("sectOffset", param.getBookmark().getSectOffset());
                bundle.putString("key_primeval_url", param.getBookmark().getPrimevalUrl());
                bundle.putInt("actualOffset", param.getBookmark().getActualOffset());
                intent.putExtra("bookID", param.getBookmark().getBookId());
                intent.putExtra("chapterIndex", param.getBookmark().getChapterIndex());
                // This is the directory part including the trailing slash: "/a/b/c.txt" gives
                // "/a/b/", and the info file is "/a/b/info". It is built from the original
                // path.
                String originalPath = StoragePaths.getAbsolutePath(param.getBookmark().getAbsolutePath());
                // If the path has no slash, lastIndexOf gives -1, the prefix is empty and the info
                // file becomes just "info".
                String file_path = originalPath.substring(0,
                        originalPath.lastIndexOf("/") + 1);
                String info_file = file_path + "info";
                File infoFile = new File(info_file);
                if (infoFile.exists()) {
                    // An info file beside the text marks it for the viewer as coming from online
                    // download.
                    bundle.putString("from", "online");
                }
                if (param != null) {
                    // Only the exact string "1" sets the jump flag.
                    if ("1".equals(param.getParameter("need_to_jump_next"))) {
                        bundle.putBoolean("need_to_jump_next", true);
                    }
                }

                intent.putExtras(bundle);
                // Posted rather than started directly: buildActivityMessage picks code 3 or 2 for
                // readerHandler.
                Message msg = buildActivityMessage(intent);
                readerHandler.sendMessage(msg);
            } else if (absolutePath.endsWith(".gif")) {
                param.getOpenMode();
            }
        } else {
            // In any other open mode a missing file is left alone.
            if (param.getOpenMode() == 0) {
                startChapterLoad(handler, param, book, param.getBookmark().getChapterIndex(), param.getBookmark());
            }
        }
    }

    /**
     * Resumes from the first read-history row for this book and site. It builds a HistoryItem,
     * then opens the recorded .txt file directly or fetches the recorded chapter when the file is
     * gone. With no history it fetches chapter 0.
     */
    private void openFromDatabase(NdActionHandler handler, Book book, ActionParams param) {
        Cursor cursor = null;
        try {
            // Column positions read below: 0 path, 1 book name, 2 location, 3 sect offset, 4
            // progress, 5 last read time, 7 type, 8 chapter name, 9 chapter index, 13 book id, 15
            // actual offset. Changing the query's column order breaks this mapping.
            cursor = DbManager.getReadRecordDb().queryHistoryBySite(book.getBookId(), book.getSiteId());
            // No history row: the book starts at chapter 0 with no saved position.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                HistoryItem item = new HistoryItem();
                String absolutePath = cursor.getString(0);
                absolutePath = StoragePaths.getAbsolutePath(absolutePath);
                item.setAbsolutePath(absolutePath);

                item.setType(cursor.getInt(7));
                item.setLastReadTime(cursor.getLong(5));
                item.setLocation(cursor.getLong(2));
                item.setBookName(cursor.getString(1));
                item.setSectOffset(cursor.getInt(3));
                item.setActualOffset(cursor.getInt(15));
                item.setChapterName(cursor.getString(8));
                item.setChapterIndex(cursor.getInt(9));
                item.setBookId(cursor.getString(13));
                // The history item's primeval URL is this request's string form, not a stored
                // value.
                item.setPrimevalUrl(param.toString());
                item.setProgress(cursor.getInt(4));

                param.setHistoryItem(item);
                // Forcing mode 0 makes every later openMode check in this method, and in the load
                // it starts, take the open-the-viewer path.
                param.setOpenMode(0);

                File file = new File(absolutePath);

                // A zero-length file is deleted so the exists check below fails and the chapter is
                // fetched again.
                if (file.length() < 1) {//文件是空的
                    file.delete();
                }

                if (file.exists()) {
                    String lowerPath = absolutePath.toLowerCase();
                    if (lowerPath.endsWith(".txt") && param.getOpenMode() == 0) {
                        Intent intent = new Intent(getActivity(), TextViewerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("absolutePath", absolutePath);
                        bundle.putLong("location", cursor.getLong(2));
                        bundle.putInt("sectOffset", cursor.getInt(3));
                        bundle.putString("key_primeval_url", param.toString());
                        bundle.putInt("actualOffset", cursor.getInt(15));
                        intent.putExtra("bookID", book.getBookId());
                        // The index comes from the history row just attached to param.
                        intent.putExtra("chapterIndex", param.getHistoryItem().getChapterIndex());
                        String file_path = absolutePath.substring(0,
                                lowerPath.lastIndexOf("/") + 1);
                        String info_file = file_path + "info";
                        File infoFile = new File(info_file);
                        if (infoFile.exists()) {
                            bundle.putString("from", "online");
                        }
                        if ("1".equals(param.getParameter("need_to_jump_next"))) {
                            bundle.putBoolean("need_to_jump_next", true);
                        }
                        intent.putExtras(bundle);
                        // The viewer starts only if the page is still waiting on this click. A
                        // current TextViewerActivity is finished either way.
                        if (isTargetPageActive()) {
                            getActivity().startActivity(intent);
                        }
                        if (getActivity() instanceof TextViewerActivity) {
                            getActivity().finish();
                        }
                    } else if (lowerPath.endsWith(".gif")) { // gif.
                        param.getOpenMode();
                    }

                } else {
                    if (AppConfig.DEBUG) {
                        item.getChapterIndex();
                        TextUtils.isEmpty(absolutePath);
                    }
                    // The recorded file is gone, so the recorded chapter is fetched with the
                    // history item's position.
                    startChapterLoad(handler, param, book, item.getChapterIndex(), item);
                }

            } else {
                // Chapter 0 with no saved item; fetchChapter then opens at actualOffset 0.
                startChapterLoad(handler, param, book, 0, null);
            }

        } catch (Exception e) {
            // Any failure is only logged; the finally block still closes the cursor.
            Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Signals 3102 to the caller's handler and shows waiting for mode 0 on a BaseActivity, then
     * does the loading on a new thread.
     */
    private void startChapterLoad(NdActionHandler mHandler,
                                  ActionParams param, Book book, int chapterIndex,
                                  ShelfItem favoriteItem) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            if (mHandler != null)
                mHandler.sendEmptyMessage(3102);
            if (param.getOpenMode() == 0) {
                Logger.log("log ReadOnlineNdAction show wait");
                ((BaseActivity) activity).showWaiting(false, 1, true);
            }
        }
        Thread t = new ReadOnlineThread(this,mHandler, param, book, chapterIndex, favoriteItem);
        t.start();

    }

    /**
     * Blocking chapter loader with four outcomes: a catalog failure posts 1, and a charged chapter
     * is handed to downloadHandler. A free local copy posts STATE_THIRD, and otherwise the chapter
     * is downloaded, decompressed and, in mode 0, sent as a viewer intent.
     */
    final void fetchChapter(NdActionHandler mHandler,
                            ActionParams param, final Book book, int chapterIndex,
                            ShelfItem favoriteItem) {
        boolean successful = false;
        boolean waitFlag = false;

        try {
            Logger.log("log ReadOnlineNdAction begin");
            // Set at once so the finally block posts 0 in mode 0 on every path but the purchase
            // one, which clears it.
            waitFlag = true;

            chapterSource = new CatalogLoader();

            String bookId = book.getBookId();
            String bookName = book.getName();
            String siteId = book.getSiteId();
            String chapterURL = book.getChapterUrl();

            // A copy with book type 0 is what Book.save stores as the book's info.
            Book ldrBook = new Book();
            ldrBook.setBookId(bookId);
            ldrBook.setName(bookName);
            ldrBook.setSiteId(siteId);
            ldrBook.setChapterUrl(chapterURL);
            ldrBook.setBookType(0);

            // Catalog pages hold 100 chapters and pageIndex is 1-based. chapterIndex 257 gives
            // page 3, slot 57, and 100 gives page 2, slot 0.
            int pageIndex = chapterIndex / 100 + 1;
            int chapIndex = chapterIndex % 100;
            int pageSize = 100;

            boolean onlyVIP = false;
            String referer = Utils.extractBookUrl(param.getUrl());

            ROBookChapter[] chapters = chapterSource.fetchChapters(bookId, bookName, siteId, pageIndex, pageSize, onlyVIP,
                    referer);
            // A missing page or a short last page reports failure via 1; the finally block still
            // posts 0 afterwards.
            if (chapters == null || chapters.length <= chapIndex) {
                if (param.getOpenMode() == 0) {
                    readerHandler.sendEmptyMessage(1);
                }
                successful = true;
                return;
            }

            chapter = chapters[chapIndex];
            // The book's info file beside its chapters, as the chapter list saves it: the reader
            // reads it back.
            Book.save(TextUtils.isEmpty(bookName) ? bookId : bookName, ldrBook);

            // The directory uses the book name, or the id when the name is empty, passed through
            // getRegexMatch.
            chapterDir = "/download/" + Utils.getRegexMatch(TextUtils.isEmpty(bookName) ? bookId : bookName);
            String tmpName = chapter.getChapterName();
            // Chapter names already ending in .gif are kept; others get the chapter's file ending.
            // With an ending of ".zip", "Chapter 3" becomes chapterDir + "/Chapter 3.zip".
            tmpName = chapterDir + "/"
                    + (tmpName.endsWith(".gif") ? tmpName : tmpName + chapter.getFileEnding());

            chapterPath = tmpName;

            // Charged chapters are never downloaded here; the request state is stored first so
            // downloadHandler can continue it.
            if (chapter.isCharge()) {
                requestParam = param;
                this.book = book;
                this.chapterIndex = chapterIndex;
                this.favoriteItem = favoriteItem;

                String cachedPath = NovelChapterManager.findLocalFile(tmpName);

                if (cachedPath != null) {
                    cachedContent = StoragePaths.getAbsolutePath(cachedPath);
                    downloadHandler.sendEmptyMessage(STATE_THIRD);
                    successful = true;
                } else if (!DownloadManager.isNetworkAvailable()) {// 判断当前有没有网络
                    downloadHandler.sendEmptyMessage(STATE_SECOND);
                } else {
                    // The purchase check only happens in open mode 0; with network in another mode
                    // nothing is posted.
                    if (param.getOpenMode() == 0) {

                        // Cleared so the finally block posts no 0 to readerHandler on this path.
                        waitFlag = false;
                        paymentDone = PaymentUtils.isChapterPurchased(bookId,
                                ResourceTypeParser.parseResType(chapterURL), chapter);
                        downloadHandler.sendEmptyMessage(4);
                        successful = true;
                        return;
                    }
                }

                return;
            }

            // Free chapters also reuse a local copy, with the same state stored before
            // STATE_THIRD.
            String localPath = NovelChapterManager.findLocalFile(tmpName);
            if (!TextUtils.isEmpty(localPath)) {
                requestParam = param;
                this.book = book;
                this.chapterIndex = chapterIndex;
                this.favoriteItem = favoriteItem;
                cachedContent = StoragePaths.getAbsolutePath(localPath);
                downloadHandler.sendEmptyMessage(STATE_THIRD);
                successful = true;
                return;
            }

            String extendedURL = ChargeRegionUtils.encodeUrlParam(chapter.getDownloadURL());

            // The download URL is the catalog loader's referer followed by the encoded chapter
            // URL.
            final String bookURL = chapterSource.getReferer() + extendedURL;

            ResultMessage rms = DownloadManager.create(DownloadFactory.HttpType.get).download(bookURL,
                    StoragePaths.getWritablePath(tmpName, 20971520L), -1);

            // Only result code 0 leads to decompression; any other result falls through to the
            // failure message.
            if (rms != null && rms.getResultCode() == 0) {
                String downloadedFilePath = NovelChapterManager.decompressChapter(tmpName, chapter.getChapterName());
                // An empty decompressed path counts as failure.
                if (!TextUtils.isEmpty(downloadedFilePath)) {
                    successful = true;

                    // Outside mode 0 a successful download posts nothing, because the file is only
                    // stored.
                    if (param.getOpenMode() == 0) {
                        Intent intent = new Intent(getActivity(), TextViewerActivity.class);
                        intent.putExtra("absolutePath", downloadedFilePath);
                        intent.putExtra("ro", true);

                        intent.putExtra("from", "chapteractivity");
                        intent.putExtra("chapterIndex", chapterIndex);
                        intent.putExtra("siteID", siteId);
                        intent.putExtra("bookID", bookId);
                        intent.putExtra("siteFlag", 1);
                        intent.putExtra("chapterURL", chapterURL);

                        // With no saved item the viewer opens at actualOffset 0 and gets no
                        // location or sectOffset.
                        if (favoriteItem == null) {// 无书签的情况直接调用
                            intent.putExtra("key_primeval_url", param.toString());
                            intent.putExtra("actualOffset", 0);
                        } else if (param.getItemType() == 1) {
                            Bookmark mark = (Bookmark) favoriteItem;
                            intent.putExtra("key_primeval_url", mark.getPrimevalUrl());
                            intent.putExtra("location", mark.getLocation());
                            intent.putExtra("sectOffset", mark.getSectOffset());
                            intent.putExtra("actualOffset", mark.getActualOffset());
                        } else if (param.getItemType() == 2) {
                            FavoriteBookItem item = (FavoriteBookItem) favoriteItem;
                            intent.putExtra("key_primeval_url", item.getPrimevalUrl());
                            intent.putExtra("location", item.getLocation());
                            intent.putExtra("sectOffset", item.getSectOffset());
                            intent.putExtra("actualOffset", (int) item.getActualPosition());
                        } else {
                            HistoryItem item = (HistoryItem) favoriteItem;
                            intent.putExtra("key_primeval_url", item.getPrimevalUrl());
                            intent.putExtra("location", item.getLocation());
                            intent.putExtra("sectOffset", item.getSectOffset());
                            intent.putExtra("actualOffset", item.getActualOffset());
                        }
                        if (param != null) {
                            if ("1".equals(param.getParameter("need_to_jump_next"))) {
                                intent.putExtra("need_to_jump_next", true);
                            }
                        }
                        Message msg = buildMessage(param, intent);
                        readerHandler.sendMessage(msg);
                    }
                }
            }

            // Reached only by the download path; every early branch has returned already.
            if (!successful) {
                if (param.getOpenMode() == 0) {
                    readerHandler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e) {
            Logger.print(e);
            if (param.getOpenMode() == 0) {
                readerHandler.sendEmptyMessage(1);
            }
        } finally {
            if (waitFlag && param.getOpenMode() == 0) {
                readerHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Bookmarks and favorites get code 3 or 2 from buildActivityMessage. Every other item type
     * always gets 2.
     */
    Message buildMessage(ActionParams param, Intent intent) {
        if (param.getItemType() == 1)
            return buildActivityMessage(intent);
        else if (param.getItemType() == 2)
            return buildActivityMessage(intent);
        else {
            return readerHandler.obtainMessage(2, intent);
        }
    }

    /**
     * Code 3 when ActivityStack.peek(1) is a TextViewerActivity, otherwise 2, including when it
     * returns null.
     */
    private Message buildActivityMessage(Intent intent) {
        Message msg = null;
        BaseActivity activity = ActivityStack.getInstance().peek(1);
        if (activity != null && activity instanceof TextViewerActivity) {
            msg = readerHandler.obtainMessage(3, intent);
        } else
            msg = readerHandler.obtainMessage(2, intent);
        return msg;
    }

    @Override
    public String getActionName() {
        return "readonline";
    }
}
