/*
 * Keeps one book's browsing state in a process-wide singleton: the catalog page on show, the
 * chapters on that page, the active downloader and the last downloaded file. openChapter turns a
 * 1-based global chapter index into a page of 10 and a slot in it. It loads that page through
 * BookListLoader when needed, downloads the chapter under "/download/<bookName>/", and records the
 * download as a task row. The static helpers open a downloaded .txt or .zip and read a saved
 * chapter index back. getOrCreate keeps handing out the same session until reset clears it.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.book.BookInfo;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.DownloadTaskDb;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.download.ResourceDownloader;
import com.tormelin.home.booklist.BookListLoader;

import java.io.IOException;

/**
 * 和书籍浏览相关的信息合集
 */
public class BookSession {
    /**
     * The single session that getOrCreate fills and reset clears; updateRecords reads its fields
     * through this reference.
     */
    private static BookSession instance;
    /**
     * Chapters per catalog page. openChapter's page arithmetic relies on loadCatalogPage also
     * asking the loader for 10 per page.
     */
    private final static int PAGE_SIZE = 10;

    private Activity activity = null;
    /**
     * Set while a catalog page loads, so a second requestPage in that time is ignored;
     * loadCatalogPage clears it at its end.
     */
    private boolean loading = false;
    private int currentPage; // 当前显示的目录页码
    private int totalRecords; // 总记录数
    private String siteId;
    private String bookId;
    private String bookName;
    private String buyMessage;

    /**
     * The page number the loader reports, while currentPage is the page last asked for.
     */
    private int pageIndex;
    /**
     * Set to the loader's page count after each catalog load, unless setOffset changes it;
     * saveBookInfo stores it as the book's offset.
     */
    private int offset;
    /**
     * The global chapter index written into the download-task row; only opens that are not
     * auto-buy change it.
     */
    private int requestedIndex;

    private BookInfo[] chapters = null;
    private ResourceDownloader downloader = null;

    private String localPath;

    private BookSession(Activity activity, String bookId, String siteId, String buyMessage,
            String bookName) {
        this.activity = activity;
        this.bookId = bookId;
        this.siteId = siteId;
        this.buyMessage = buyMessage;
        this.bookName = bookName;
    }

    /**
     * Whenever a session exists it is returned and every argument is ignored, so reset must run
     * before a session for another book can be made.
     */
    public static BookSession getOrCreate(Activity activity, String bookId, String siteId,
            String btnText, String bookName) {
        if (null != instance) {
            return instance;
        }
        instance = new BookSession(activity, bookId, siteId, btnText, bookName);
        return instance;
    }

    /**
     * Returns the current session or null; it never creates one.
     */
    public static BookSession peek(Context context) {
        if (null != instance) {
            return instance;
        }
        return null;
    }

    /*
     * 打开一本书
     * 
     * @param activity
     * 
     * @param path
     */
    public static void openBook(Activity activity, String path) {
        // A ".txt" path reopens at the saved position from columns 2, 3 and 15 of the read record.
        // A ".zip" path goes through ZipCompressFile. Other suffixes do nothing.
        Bundle bundle = new Bundle();
        if (path.endsWith(".txt")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", path);
            Cursor c = DbManager.getReadRecordDb().queryHistoryByPath(path);
            if (null != c && c.getCount() > 0) {
                c.moveToFirst();
                bundle.putLong("location", c.getLong(2));
                bundle.putInt("sectOffset", c.getInt(3));
                bundle.putInt("actualOffset", c.getInt(15));
            }

            if (null != c) {
                c.close();
            }

            bundle.putString("from", "online");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (path.endsWith(".zip")) {
            Intent intent;
            try {
                intent = ZipCompressFile.buildIntent(activity, path, bundle, 0);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            if (null != intent) {
                activity.startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * 获取保存的章节
     * 
     * @param context
     * 
     * @param path
     *            下载的章节路径
     * 
     * @return 章节索引
     */
    public static int getSavedIndex(Context context, String path) {
        // The saved index is column 4 of the first download-task row for the path; the result is
        // -1 when the query finds no row or returns null.
        Cursor c = DbManager.getDownloadTaskDb().query(path, null);
        if (null != c && c.getCount() > 0) {
            c.moveToFirst();
            int index = c.getInt(4);
            c.close();
            return index;
        } else if (null != c) {
            c.close();
        }
        return -1;
    }

    /**
     * Saves the session's book fields with the given chapter index under bookName; a failure in
     * setBookId is printed and the save still goes ahead.
     */
    public void saveBookInfo(int index) {
        Book book = new Book();
        book.setName(bookName);
        try {
            book.setBookId(String.valueOf(bookId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        book.setOffset(offset);
        book.setBuyMessage(buyMessage);
        book.setChapterIndex(index);
        book.setSiteId(siteId);
        Book.save(bookName, book);
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Records the page as current before loading, so currentPage changes even when the load yields
     * no chapters.
     */
    public void requestPage(int pageIndex) {
        if (loading) {
            return;
        }
        loading = true;
        this.currentPage = pageIndex;
        loadCatalogPage(pageIndex);
    }

    /**
     * 开始下载一个章节
     * 
     * @param index
     *            章节的全局索引
     * @param isAutoBuy 是否自动购买
     * @return 是否能够开始下载
     */
    public synchronized boolean openChapter(int index, boolean isAutoBuy) {
        // Auto-buy opens leave requestedIndex alone, so the index that updateRecords saves comes
        // only from other opens.
        if (!isAutoBuy) {
            this.requestedIndex = index;
        }
        // Global indexes start at 1: index 23 gives page 22 / 10 + 1 = 3, and further down slot 22
        // % 10 = 2 on that page.
        int pIndex = (index - 1) / PAGE_SIZE + 1;

        // Loads when another page is needed or nothing is loaded yet. If a load is already
        // running, requestPage returns at once and chapters still holds the earlier page.
        if (pIndex != currentPage || null == chapters) {
            requestPage(pIndex);
        }

        if (null == chapters) {
            return false;
        }

        index = (index - 1) % PAGE_SIZE;

        // A short last page can hold fewer than 10 entries: index 28 on a page of 5 chapters gives
        // slot 7, which is rejected.
        if (index >= chapters.length) {
            return false; // 没有找到目标页码或目标章节不存在
        }

        String fileName = chapters[index].getName() + chapters[index].getSuffix();
        // Both names become path parts under "/download/", so separators, "." and ".." are refused
        // and the file stays inside the book's folder.
        if (!isSinglePathComponent(bookName) || !isSinglePathComponent(fileName)) {
            return false;
        }

        downloader = new ResourceDownloader(activity, chapters[index].getUrl(), "/download/" + bookName,
                fileName);
        // localPath and the task record change only when the download succeeds.
        if (downloader.downloadAndExtract(true)) {
            localPath = downloader.getFilePath();
            updateRecords();
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null name passes; otherwise the name must not be "." or "..", nor contain '/' or '\'.
     */
    private static boolean isSinglePathComponent(String name) {
        if (name == null) {
            return true;
        }
        return !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    /**
     * Does nothing until openChapter has created a downloader; after that it acts on the most
     * recent one.
     */
    public void cancelDownload() {
        if(null != downloader) {
            downloader.cancel();
            downloader.deleteTempFiles();
        }
    }

    /**
     * Replaces the task row for localPath by deleting it and then inserting a new one. It reads
     * the values from the static instance rather than from this.
     */
    private void updateRecords() {
        DownloadTaskDb taskDb = DbManager.getDownloadTaskDb();
        taskDb.delete(instance.getLocalPath(), null);
        taskDb.insert(instance.getLocalPath(), null, instance.getBookId(), instance.getBookName(),
                instance.getRequestedIndex());
    }

    /**
     * Fetches the page at 10 per page, then copies the loader's totals into the session and clears
     * loading last.
     */
    private void loadCatalogPage(int pageIndex) {
        BookListLoader loader = new BookListLoader(activity);
        chapters = loader.loadBooks(siteId, bookId, pageIndex, 10, 0);
        this.totalRecords = loader.getTotalCount();
        this.pageIndex = loader.getPageIndex();
        this.offset = loader.getPageCount();
        loading = false;
    }

    /**
     * 当前页码的目录
     * 
     * @return
     */
    public BookInfo[] getChapters() {
        return chapters;
    }

    /**
     * 当前页码
     * 
     * @return
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 总记录数
     * 
     * @return
     */
    public int getTotalRecords() {
        return totalRecords;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBuyMessage() {
        return buyMessage;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getRequestedIndex() {
        return requestedIndex;
    }

    public void setRequestedIndex(int requestedIndex) {
        this.requestedIndex = requestedIndex;
    }

    public String getSiteId() {
        return siteId;
    }
}
