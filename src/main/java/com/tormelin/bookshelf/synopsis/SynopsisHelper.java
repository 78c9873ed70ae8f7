/*
 * Decides whether a .ndl file should get a synopsis and records which synopses were shown.
 * isEligibleCdlFile parses the file and then needs isNotYetShown to pass. That check requires
 * three things: the file's bookId_resType key appears in the built-in tag array or in the
 * '#'-separated online list; the key is not flagged in the "setting" preferences; and the book has
 * no reading-history record. setSynopsisShown sets that flag, turning later checks false.
 */
package com.tormelin.bookshelf.synopsis;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.cdl.CdlFile;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.BookLoader;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.ndaction.NdAction;

import java.io.File;

public class SynopsisHelper {

    /**
     * Book id "123" with type "8" gives "123_8", the form compared against the tag lists.
     */
    private static final String KEY_FORMAT = "%1$s_%2$s";

    /** 判断指定cdl文件 是否 是符合推荐阅读的书籍 */
    public static boolean isEligibleCdlFile(File file) {
        // 读取
        if (file != null && file.exists() && CdlUtil.isNdlFile(file.getName())) {
            CdlFile cdlFile = CdlUtil.readCdlFile(file.getAbsolutePath());
            // A null parse result shows a parse-error toast with the file name, and the method
            // returns false.
            if (cdlFile == null) {
                ToastUtil.showToast(R.string.parse_error, file.getName());
            } else {// 解析成功
                if (isNotYetShown(cdlFile)) {// 未展示过
                    return true;
                }
            }
        }
        return false;
    }

    /** 书籍的唯一标识 */
    public static String getBookKey(CdlFile file) {
        // A null file gives a null key, which isNotYetShown treats as not eligible.
        return file != null ? String.format(KEY_FORMAT, file.getBookId(),
                file.getResType()) : null;
    }

    /** 设置指定简介曾经被展示过 */
    public static void setSynopsisShown(String key) {
        SharedPreferences pref = ApplicationInit.appContext
                .getSharedPreferences("setting", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putBoolean(key, true);
        // commit writes synchronously, so a check made right after sees the flag.
        editor.commit();
    }

    /** 查看此指定简介是否已经曾被展示过 */
    public static boolean isSynopsisShown(String key) {
        // Keys never set read as false, meaning not yet shown.
        return ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE).getBoolean(key,
                false);
    }

    /**
     * 本地是否已经有此书籍
     */
    private static boolean hasLocalBook(CdlFile cdlFile) {
        boolean result = false;
        if (cdlFile != null) {
            NdAction.ActionParams actionEnt = NdAction.ActionParams.parse(cdlFile.getReadUrl());
            // An unparseable read URL counts as not local, which leaves the book eligible.
            if (actionEnt == null) {
                return false;
            }
            // The online book's info is kept under its name (/download/<name>/info).
            Book book = BookLoader.loadBook(cdlFile.getBookName());
            Cursor c = null;
            try {
                HistoryDb historyDb = DbManager.getReadRecordDb();
                // Type 5 is looked up by id and path, and type 8 by id; any other type leaves the
                // cursor null, so the result is false.
                if (book.getType() == 5) {
                    c = historyDb.queryHistoryByType(book.getBookId(),
                            book.getFilePath(), 0);
                } else if (book.getType() == 8) {
                    c = historyDb.queryHistoryByBookAndType(book.getBookId(), 2);
                }
                if (c != null && c.getCount() > 0) {
                    result = true;
                }
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return result;
    }

    /** 判断指定.ndl文件是否未被阅读 */
    private static boolean isNotYetShown(CdlFile cdlFile) {
        // 查看是否仍未读过
        if (cdlFile != null) {
            String key = getBookKey(cdlFile);
            if (!TextUtils.isEmpty(key)) {
                // 应用内置
                String[] books = ApplicationInit.appContext.getResources()
                        .getStringArray(R.array.default_books_tag);
                // 包括在线的
                String[] online = getOnlineBookIds("online_ndl_bookid");
                // The online array always has at least one element, because splitting "" gives
                // [""]. That empty tag never matches, since the key was checked to be non-empty.
                String[] tags = new String[books.length + online.length];
                for (int i = 0; i < books.length; i++) {
                    tags[i] = books[i];
                }
                if(online.length > 0){
                    for (int i = 0; i < online.length; i++) {
                        tags[books.length + i] = online[i];
                    }
                }
                for (String tag : tags) {
                    if (key.equals(tag)) {// 找到内置了
                        if (!isSynopsisShown(key)) {// 没有曾被显示过
                            if (!hasLocalBook(cdlFile)) {// 不在本地
                                return true;
                            }
                        }
                        // Stops at the first matching tag, so duplicate tags change nothing.
                        break;
                    }
                }
            }
        }
        return false;

    }


    public static String getResTypeLabel(int resType) {
        // 8 maps to the book label, 11 to the cartoon label, and every other value, including the
        // default 5, to the novel label.
        String label = ApplicationInit.appContext.getString(R.string.label_novel);
        switch (resType) {
            case 8:
                return ApplicationInit.appContext.getString(R.string.label_book);
            case 11:
                return ApplicationInit.appContext.getString(R.string.label_cartoon);
            default:
        }
        return label;
    }

    public static String[] getOnlineBookIds(String key) {
        SharedPreferences onlineData = ApplicationInit.appContext.getSharedPreferences("onlineData", Context.MODE_PRIVATE);
        String value = onlineData.getString(key, "");
        // A stored value "a#b" gives ["a","b"], and a missing key gives [""].
        return value.split("#");
    }

}
