/*
 * Builds cache file paths under the external cache directory and creates bookshelf entries for
 * voice books. Both cache helpers use the folder voice/<bookId> and create it when missing.
 * fetchCoverAsync starts a CoverLoadTask, and when that task completes it calls addToBookShelf
 * with the loaded bitmap.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tormelin.AppConfig2;
import com.tormelin.bookshelf.BookShelfCoverCache;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.util.Utils;

import java.io.File;

public  class VoiceFileUtils {

    public static String getVoiceCachePath(Context context, String bookId, int pageSize, int curPage) {
        File cacheRoot = new File(context.getExternalCacheDir(), "voice/" + bookId);
        if (!cacheRoot.exists())
            cacheRoot.mkdirs();
        // For example, bookId "42", pageSize 100 and curPage 3 give the file 42_100_3 inside
        // voice/42. Only the path is returned; the file itself is not created here.
        File dataCache = new File(cacheRoot.getAbsolutePath(), bookId + "_" + pageSize + "_" + curPage);
        return dataCache.getAbsolutePath();
    }

    public static File getBuyInfoFile(Context context, String bookId, String index) {
        File cacheRoot = new File(context.getExternalCacheDir(), "voice/" + bookId);
        if (!cacheRoot.exists())
            cacheRoot.mkdirs();
        // The File is returned without being checked or created; ChapterPullCallback reads it as a
        // cache.
        File buyInfoFile = new File(cacheRoot.getAbsolutePath(), bookId + "_buyinfo_" + index);
        return buyInfoFile;
    }

    /**
     * 抓取封面，并保存入书架
     */
    public static void fetchCoverAsync(Context context, String bookShelfPath, int resType, String bookId, String fileName, String introduction, String imgUrl, String readUrl, String author) {
        new CoverLoadTask(context, bookShelfPath, resType, bookId, fileName, introduction, imgUrl, readUrl, author).execute(imgUrl);
    }

    /**
     * 保存入书架
     */
    public static BookShelfItemHelper.BookShelfItem addToBookShelf(String bookShelfPath, int resType, String bookId, String fileName, String introduction, String imgUrl, Bitmap bm, String readUrl, String author) {
        // Without a file name or an image URL, nothing is written and null is returned.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(imgUrl))
            return null;

        String storageRoot = StoragePaths.getRootPath();
        if (!TextUtils.isEmpty(storageRoot)) {
            //在不同的存储路径间切换
            if (storageRoot.equals(StoragePaths.getPrimaryRoot())) {
                storageRoot = StoragePaths.getPrimaryRoot();
            } else {
                storageRoot = StoragePaths.getSecondaryRoot();
            }
        }
        // 存储路径
        File shelfItem = new File(storageRoot
                + bookShelfPath + File.separator + bookId, fileName + ".ndl");

        BookShelfItemHelper.BookShelfItem book = new BookShelfItemHelper.BookShelfItem(shelfItem.getAbsolutePath());

        book.createTime = System.currentTimeMillis();
        book.flag = BookShelfItemHelper.ItemFlag.NONE;
        book.bookId = bookId;
        book.bookClass = AppConfig2.rootTitle;
        book.bookCover = BookShelfPaths.getCoverPath(book.absolutePath);

        book.bookAuthor = author;
        book.fileName = fileName;
        book.imgUrl = imgUrl;
        book.readUrl = readUrl;
        book.resType = resType;
        book.introduction = introduction;
        book.updateTime = 0;
        book.chapterNum = 0;
        book.coverType = 0;
        book.coverIndex = 0;

        // The cover bitmap is saved before the item itself, and the bookshelf update flag is
        // raised afterwards.
        BookShelfCoverCache.getInstance().saveCoverBitmap(book, bm);
        BookShelfItemHelper.saveItem(book, true);

        Utils.addUpdateFlag(Utils.Update.BookShelf);
        return book;
    }
}
