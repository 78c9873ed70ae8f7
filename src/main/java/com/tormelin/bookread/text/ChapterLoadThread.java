/*
 * Loads the chapter at the activity's current chapterIndex off the UI thread and reports the
 * outcome through handler messages. It first looks for a local copy recorded in the read-history
 * database, and if that file exists it posts a jump at once. Otherwise handleResult fetches the
 * chapter, reloads the chapter list when the index is past its end, and turns the returned charge
 * code into a jump, a purchase flow or an error message. Apart from the local-file hit and charge
 * code 6, every outcome steps chapterIndex back by one and calls updateChapterId.
 */
package com.tormelin.bookread.text;

import android.database.Cursor;
import android.os.Message;

import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.lib.netreader.NovelChargeInfo;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;

class ChapterLoadThread extends Thread {
    final TextViewerActivity activity;
    /**
     * autoScroll, autoPlayBook and needAnim go into every OnlineHanderObject posted here and are
     * read again by the purchase callbacks when they resume paging; chargeFlag goes only to the
     * first fetch.
     */
    final boolean autoScroll, needAnim, forceReload, chargeFlag;
    final int autoPlayBook;

    ChapterLoadThread(TextViewerActivity activity, boolean autoScroll, int autoPlayBook, boolean needAnim, boolean forceReload, boolean chargeFlag) {
        this.activity = activity;
        this.autoScroll = autoScroll;
        this.autoPlayBook = autoPlayBook;
        this.needAnim = needAnim;
        this.forceReload = forceReload;
        this.chargeFlag = chargeFlag;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            HistoryDb db = DbManager.getReadRecordDb();
            cursor = db.getChapterRecords(activity.bookId, activity.chapterIndex);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String path = cursor.getString(0);
                File file = new File(path);
                // Column 0 holds the chapter file path, and columns 10, 12 and 14 are copied into
                // the activity only when that file still exists.
                if (file.exists()) {
                    activity.bookSource = cursor.getString(10);
                    activity.onlineMode = cursor.getInt(12);
                    activity.primevalUrl = cursor.getString(14);
                    OnlineHanderObject handerObject = new OnlineHanderObject();
                    handerObject.setJumpToNext();
                    handerObject.setPath(path);
                    handerObject.setAutoScroll(autoScroll);
                    handerObject.setAutoPlayBook(autoPlayBook);
                    handerObject.setNeedAnim(needAnim);
                    // This is message what 1 with a path, the same message handleResult posts for
                    // a free chapter with code 6.
                    activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(1, handerObject));
                    // 加载成功
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // While a text panel mode is active, what 4 is scheduled for 500 ms later.
            // handleResult removes it once the fetch returns, so it fires only if fetching takes
            // longer than that.
            if (activity.textDraw != null && activity.textDraw.getMode() != TextDraw.MODE_NONE) {
                activity.handler.sendMessageDelayed(Message.obtain(activity.handler, 4, Integer.valueOf(1)), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when there is no usable local record or the lookup threw. Because run passes
        // false, the fetch gets no handler and the waiting indicator is hidden afterwards.
        handleResult(false);
    }

    /**
     * With preChapter, fetchChapter gets uiHandler and a prepared jump object; without it, it gets
     * neither.
     */
    private void handleResult(boolean preChapter) {
        NovelChargeInfo novelChargeInfo = null;
        if (preChapter) {
            OnlineHanderObject handerObject = new OnlineHanderObject();
            handerObject.setJumpToNext();
            handerObject.setAutoScroll(autoScroll);
            handerObject.setAutoPlayBook(autoPlayBook);
            handerObject.setNeedAnim(needAnim);
            novelChargeInfo = activity.fetchChapter(0, true, forceReload, false, false, chargeFlag, activity.uiHandler, handerObject);
        } else {
            novelChargeInfo = activity.fetchChapter(0, true, forceReload, false, false, chargeFlag, null, null);
            activity.hideWaiting();
        }
        if (activity.handler != null) {
            activity.handler.removeMessages(4);
        }
        if (activity.roDownloader != null) {
            try {
                // index is past the known chapters: reload the chapter list and check again
                if (activity.chapterIndex > activity.roDownloader.getChapterCount() - 1) {
                    // Chapters are requested in blocks of 100. Index 250 gives 250 / 100 + 1 = 3,
                    // and index 99 gives 1.
                    int downloadChapterIndex = activity.chapterIndex / 100 + 1;
                    activity.roDownloader.startLoad(downloadChapterIndex, 1);
                    // If the index is still past the end after the reload, the method steps back,
                    // redraws and posts what 5 without evaluating any charge code.
                    if (activity.chapterIndex > activity.roDownloader.getChapterCount() - 1) {
                        activity.chapterIndex--;
                        if (activity.textDraw != null) {
                            activity.textDraw.redraw();
                        }
                        activity.updateChapterId();
                        activity.uiHandler.sendEmptyMessage(5);
                        return;
                    }
                    // This retry passes true where the first fetch passed chargeFlag.
                    if (preChapter) {
                        OnlineHanderObject handerObject = new OnlineHanderObject();
                        handerObject.setJumpToNext();
                        handerObject.setAutoScroll(autoScroll);
                        handerObject.setAutoPlayBook(autoPlayBook);
                        handerObject.setNeedAnim(needAnim);
                        novelChargeInfo = activity.fetchChapter(0, true, forceReload, false, false, true, activity.uiHandler, handerObject);
                    } else {
                        novelChargeInfo = activity.fetchChapter(0, true, forceReload, false, false, true, null, null);
                    }
                }
            } catch (NullPointerException tae) {
                tae.printStackTrace();
                activity.chapterIndex--;
                activity.updateChapterId();
                return;
            }
        }
        if (novelChargeInfo != null) {
            int error = novelChargeInfo.getChargeMsg();
            switch (error) {
                // Code 1 starts a purchase. For book type 3, ChargeRunnable buys the whole book on
                // the UI thread; for any other loader, the zone config is loaded and
                // ChargeDataCallback shows the chapter buy dialog. The index is stepped back now,
                // and BuyBookTask or the dialog's confirm action calls gotoNextPage later.
                case 1:
                    if (novelChargeInfo.getLoader() != null && novelChargeInfo.getLoader().getBookType() == 3) {
                        activity.runOnUiThread(new ChargeRunnable(this, novelChargeInfo));
                    } else {
                        ZoneConfig.loadConfigDefault(activity.dataPullover, false, new ChargeDataCallback(this, novelChargeInfo));
                    }
                    activity.chapterIndex--;
                    activity.updateChapterId();
                    break;
                // These codes hand the whole charge info to the UI as what 2.
                case 2:
                case 3:
                case 4:
                case 15:
                    activity.chapterIndex--;
                    activity.updateChapterId();
                    activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(2, novelChargeInfo));
                    break;
                // Code 6 is the only code that keeps the new index. A chapter with pay-for 0 or
                // less posts its file path as what 1, and a priced one posts the charge info as
                // what 8.
                case 6:
                    activity.primevalUrl = novelChargeInfo.getChapterURL();
                    if (novelChargeInfo.getChapterPayFor() <= 0) {
                        OnlineHanderObject handerObject = new OnlineHanderObject();
                        handerObject.setJumpToNext();
                        handerObject.setPath(novelChargeInfo.getChapterFilePath());
                        handerObject.setAutoScroll(autoScroll);
                        handerObject.setAutoPlayBook(autoPlayBook);
                        handerObject.setNeedAnim(needAnim);
                        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(1, handerObject));
                    } else {
                        OnlineHanderObject handerObject = new OnlineHanderObject();
                        handerObject.setJumpToNext();
                        handerObject.setNovelChargeInfo(novelChargeInfo);
                        handerObject.setAutoScroll(autoScroll);
                        handerObject.setAutoPlayBook(autoPlayBook);
                        handerObject.setNeedAnim(needAnim);
                        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(8, handerObject));
                    }
                    break;
                case 14:
                    activity.chapterIndex--;
                    activity.updateChapterId();
                    activity.uiHandler.sendEmptyMessage(6);
                    break;
                // Inside case 13 this test always holds, so the index is always stepped back
                // before what 4 with jump flag "1" is posted.
                case 13: {
                    if (novelChargeInfo.getChargeMsg() == 13) {
                        activity.chapterIndex--;
                        activity.updateChapterId();
                    }
                    OnlineHanderObject handerObject = new OnlineHanderObject();
                    handerObject.setJumpToNext();
                    handerObject.setAutoScroll(autoScroll);
                    handerObject.setAutoPlayBook(autoPlayBook);
                    handerObject.setNeedAnim(needAnim);
                    handerObject.setJumpFlag("1");
                    activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(4, handerObject));
                    break;
                }
                // Unknown codes, like a null result below, fall back to what 3.
                default:
                    activity.chapterIndex--;
                    activity.updateChapterId();
                    activity.uiHandler.sendEmptyMessage(3);
                    break;
            }
        } else {
            activity.chapterIndex--;
            activity.updateChapterId();
            activity.uiHandler.sendEmptyMessage(3);
        }
    }

}
