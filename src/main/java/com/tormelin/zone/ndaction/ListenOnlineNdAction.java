/*
 * Opens a book for listening and picks the source from the request's open type: a downloaded local
 * file, a chapter from chapter metadata, a chapter index taken from the request, or the book's
 * saved reading history. An existing plain text file opens in TextViewerActivity at the saved
 * position, and manual clicks add flags that start playback. Otherwise startLoadingChapter shows a
 * waiting indicator and hands the work to a ChapterLoadThread2. Intents for downloaded files are
 * posted through messageHandler, while history-based intents start the activity directly.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.ReadSettingsDb;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.changdulib.shelf.model.ShelfItem;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.BookLoader;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.util.Utils;
import com.tormelin.zone.novelzone.CatalogLoader;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.novelzone.ROChapterActivity;

import java.io.File;

/**
 * 打开线上朗读
 * <p>
 * ndaction:listenonline
 */
public class ListenOnlineNdAction extends ReadMetaNdAction {

    /**
     * Message codes; openDownloadedBook sends the literal values 2 and 3, which equal
     * MSG_OPEN_READER and MSG_OPEN_READER_FROM_CHAPTER.
     */
    private static final int MSG_NONE = 0;
    private static final int MSG_ERROR = 1;
    private static final int MSG_OPEN_READER = 2;
    private static final int MSG_OPEN_READER_FROM_CHAPTER = 3;

    ActionParams bookRequest;
    String url;
    String title;
    Book book;
    int offset;
    ROBookChapter chapter;
    boolean hasHistory;
    ShelfItem readMeta;
    /** 章节加载线程找到的阅读记录和本地文件 */
    ShelfItem loadTask;
    String sourcePath;
    /** 章节是否已购买; 支付成功后置initialized */
    boolean pending;
    boolean initialized;
    /** 是否需要自动朗读动画 */
    boolean autoScroll;
    CatalogLoader chapterData;
    private final int requestCode = 332;
    String chapterUrl = null;
    boolean loading = false;

    @Override
    protected void onHandle(ActionParams nd, NdActionHandler handler, boolean manualClick) {
        // Set first so both reader-opening paths know whether the user clicked; a manual click
        // adds the playback flags to the bundle.
        autoScroll = manualClick;
        super.onHandle(nd, handler, manualClick);

        // Stops the whole action when the storage check fails, so nothing is cached, deleted or
        // opened.
        if (!Utils.checkStorageAvailable(1024, R.string.availale_not_enough_shelf)) {
            return;
        }

        Book mBook = BookLoader.getBook(nd.getUrl());
        // Background caching happens only for manual clicks, when the superclass has no cache file
        // and the book id is non-empty.
        if (manualClick && cacheFile == null && mBook.getId() != null && !mBook.getId().equals("")) {
            String path = mBook.getPath();
            int bookId = mBook.getSourceId();

            CdlUtil.cacheWebBookAsync(false, path, mBook.getId(), bookId, nd.toString());
        }

        String bookURL = nd.getIndexParameter();

        // When BookFileOpener has no current file, or that file is not on the shelf, the saved
        // read settings for this book id are deleted; a failing delete is logged and ignored.
        boolean isAdd = BookFileOpener.currentFile != null
                && BookShelfItemHelper.hasItem(BookFileOpener.currentFile.getAbsolutePath());
        if (!isAdd) {
            ReadSettingsDb db = DbManager.getReadSettingsDb();
            try {
                db.delete(mBook.getId());
            } catch (Exception e) {
                Logger.print(e);
            }
        }
        Utils.setPurchaseHintEnabled(true);

        // Open type 1 uses the local metadata, type 2 uses the chapter metadata and its position,
        // and any other value uses the index parameter or the reading history.
        if (nd.getOpenType() == 1) {
            openDownloadedBook(handler, mBook, nd);

        } else if (nd.getOpenType() == 2) {
            startLoadingChapter(handler, nd, mBook, nd.getChapterMeta().getChapterPosition(), nd.getChapterMeta());

        } else {
            Activity activity = getActivity();
            // When opened from the bookshelf, the index parameter is ignored and the history
            // decides the chapter.
            if (activity != null && activity instanceof BookShelfActivity) {
                bookURL = "";
            }
            // The index parameter must be numeric here. When history metadata is already attached,
            // the cached path is used instead.
            if (!TextUtils.isEmpty(bookURL) && nd.getHistoryMeta() == null) {
                startLoadingChapter(handler, nd, mBook, Integer.parseInt(bookURL), null);
            } else {
                openCachedBook(handler, mBook, nd);
            }
        }
    }

    /**
     * Only an existing .txt file, in any letter case, is opened; other existing files do nothing.
     * A missing file falls back to loading the chapter at the local chapter index.
     */
    private void openDownloadedBook(NdActionHandler handler, Book book, ActionParams nd) {
        String primevalBookPath = nd.getLocalMeta().getAbsolutePath();

        String filePath = StoragePaths.toFullPath(primevalBookPath);
        File file = new File(filePath);
        if (file.exists()) {
            String ts = filePath.toLowerCase();
            if (ts.endsWith(".txt")) {
                Intent intent = new Intent(getActivity(), TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", primevalBookPath);
                bundle.putLong("location", nd.getLocalMeta().getLocation());
                bundle.putInt("sectOffset", nd.getLocalMeta().getSectOffset());
                bundle.putString("key_primeval_url", nd.getLocalMeta().getPrimevalUrl());
                bundle.putInt("actualOffset", nd.getLocalMeta().getActualOffset());

                intent.putExtra("bookID", nd.getLocalMeta().getBookId());
                intent.putExtra("chapterIndex", nd.getLocalMeta().getChapterIndex());

                int slash = ts.lastIndexOf("/");

                // A file named info in the same folder marks the book as online; for example,
                // /x/b/1.txt checks /x/b/info.
                String info = filePath.substring(0, slash + 1) + "info";
                File filetag = new File(info);
                if (filetag.exists()) {
                    bundle.putString("from", "online");
                }

                if (autoScroll) {// 自动朗读动画
                    bundle.putBoolean("key_auto_scroll", false);
                    bundle.putInt("key_auto_playbook_from_bookshop", 1);
                }

                intent.putExtras(bundle);

                // Posted to messageHandler instead of started here: code 3 when the current screen
                // is a ROChapterActivity, otherwise 2.
                Message msg = messageHandler.obtainMessage(getActivity() instanceof ROChapterActivity ? 3 : 2,
                        intent);
                messageHandler.sendMessage(msg);
            }
        } else {
            startLoadingChapter(handler, nd, book, nd.getLocalMeta().getChapterIndex(), nd.getLocalMeta());
        }
    }

    private void openCachedBook(NdActionHandler handler, Book book, ActionParams nd) {
        int start = 0;
        Cursor cursor = null;
        try {
            // Looks up the history by book id and site; the column indices below must match the
            // order of that query's columns.
            cursor = DbManager.getReadRecordDb().queryHistoryBySite(book.getId(), book.getSiteId());

            HistoryItem historyItem = null;

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                historyItem = new HistoryItem();

                String filePath = StoragePaths.toFullPath(cursor.getString(0));
                historyItem.setAbsolutePath(filePath);
                historyItem.setFileType(cursor.getInt(7));
                historyItem.setReadTime(cursor.getLong(5));
                historyItem.setLocation(cursor.getLong(2));
                historyItem.setDrmKey(cursor.getString(1));
                historyItem.setSectOffset(cursor.getInt(3));
                historyItem.setActualOffset(cursor.getInt(15));
                historyItem.setCharset(cursor.getString(8));
                historyItem.setChapterIndex(cursor.getInt(9));
                historyItem.setEncodeMode(cursor.getString(13));
                historyItem.setPrimevalUrl(nd.toString());
                historyItem.setParseType(cursor.getInt(4));
                nd.setHistoryMeta(historyItem); // 保存引用

                nd.setState(0);
                File file = new File(filePath);

                // An empty file is deleted, and so is a missing one since its length is 0. The
                // exists check below then fails and the chapter is loaded again.
                if (file.length() < 1) {
                    file.delete();
                }

                if (file.exists()) {
                    String ts = filePath.toLowerCase();
                    if (ts.endsWith(".txt")) {
                        Intent intent = new Intent(getActivity(), TextViewerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("absolutePath", filePath);
                        bundle.putLong("location", cursor.getLong(2));
                        bundle.putInt("sectOffset", cursor.getInt(3));
                        bundle.putString("key_primeval_url", nd.toString());
                        bundle.putInt("actualOffset",
                                cursor.getInt(15));

                        intent.putExtra("bookID", book.getId());
                        intent.putExtra("chapterIndex", nd.getHistoryMeta().getChapterPosition());

                        int slash = ts.lastIndexOf("/");

                        String info = filePath.substring(0, slash + 1) + "info";
                        File filetag = new File(info);
                        if (filetag.exists()) {
                            bundle.putString("from", "online");
                        }

                        if (autoScroll) {// 自动朗读动画
                            bundle.putBoolean("key_auto_scroll", false);
                            bundle.putInt("key_auto_playbook_from_bookshop", 1);
                        }

                        intent.putExtras(bundle);
                        // The reader starts only while the target page is active. A current
                        // TextViewerActivity is finished after that, so the new viewer takes its
                        // place.
                        if (isTargetPageActive()) {
                            getActivity().startActivity(intent);
                        }
                        if (getActivity() instanceof TextViewerActivity) {
                            getActivity().finish();
                        }

                    }
                } else {
                    startLoadingChapter(handler, nd, book, historyItem.getChapterPosition(), historyItem);
                }
            } else {
                // No history: load from chapter 0 with no metadata.
                startLoadingChapter(handler, nd, book, 0, null);
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void startLoadingChapter(NdActionHandler handler, ActionParams request, Book book,
            int chapterIndex, ShelfItem metaInfo) {
        // The waiting indicator and message 3102 apply only when the activity is a BaseActivity;
        // the loading thread starts in every case.
        Activity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            if (handler != null) {
                handler.sendEmptyMessage(3102);
            }
            ((BaseActivity) activity).showWaiting(false, 1, true);
        }
        ChapterLoadThread2 thread = new ChapterLoadThread2(this, book, chapterIndex, request, metaInfo);
        thread.start();
    }

    /**
     * Both handlers are created when the action is constructed, wherever they appear in the class.
     * messageHandler receives the reader intents posted by openDownloadedBook.
     */
    Handler messageHandler = new ListenOnlineHandler(this);
    Handler fallbackHandler = new ChapterMessageHandler(this);

    @Override
    public String getActionName() {
        return "listenonline";
    }

}
