/*
 * Connects the video player to the app's storage. Playback history goes to the read record
 * database, shelf entries go through ShelfUtil, and per-book values go to a "video"
 * SharedPreferences file keyed by book id. loadProgressInfo packs the saved position, chapter id
 * and total into a TimeWindow as startTime, label and endTime for the presenter's resume logic.
 */
package com.tormelin.video;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.util.ShelfUtil;
import com.tormelin.video.timing.TimeWindow;

public class VideoHelper {

    public static void reportProgress(String bookId, long position, long duration, String chapterName, String ndAction, String chapterId, int chapterIndex, String bookName, String extra) {
        DbManager.getReadRecordDb().saveVideoHistory(bookId, position, duration, chapterName, 250252, ndAction, chapterId, chapterIndex, bookName, extra);
    }

    public static TimeWindow loadProgressInfo(String bookId) {
        TimeWindow progress = new TimeWindow();
        HistoryDb db = DbManager.getReadRecordDb();
        progress.startTime = db.getVideoPosition(bookId);
        progress.label = db.getChapterId(bookId);
        progress.endTime = db.getVideoTotal(bookId);
        return progress;
    }

    public static void reportPlayStart(String bookId, String bookName, String coverUrl, String ndAction, String author) {
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = "11";
        }

        ShelfUtil.addToShelf(250252, bookId, bookName, coverUrl, ndAction, author);
    }

    public static void savePref(String key, String value) {
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously and blocks the caller until
        // the value is stored.
        ApplicationInit.appContext.getSharedPreferences("video", 0).edit().putString(key, value).commit();
    }

    public static String loadPref(String key) {
        return ApplicationInit.appContext.getSharedPreferences("video", 0).getString(key, "");
    }
}
