/*
 * Main handler for TextViewerActivity. Each message first clears the waiting indicators and is
 * then dispatched on its what code; a pending message from bookStateHolder takes its place when
 * one exists. Codes -1 and -2 turn pages, and 1, 8 and 9 open chapters through
 * NovelChapterManager. 8 and 10 may instead start a page-turn animation, 4 opens an NDB chapter, 2
 * shows a charge dialog, and 3, 5, 6 and 7 show toasts or the end recommendation.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.BookStateHolder;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadManager;
import com.tormelin.lib.netreader.NovelChargeInfo;
import com.tormelin.util.Utils;
import com.tormelin.zone.novelzone.NovelChapterManager;

class ViewerHandler extends Handler {
    final TextViewerActivity activity;

    ViewerHandler(TextViewerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message message) {
        // The waiting state is cleared for every code, including unknown ones that then do
        // nothing.
        activity.hideWaiting();
        if (activity.textDraw != null) {
            activity.textDraw.setWaiting(false);
        }
        Message internalMsg;
        // Cases 8 and 10 create the holder with a copy of their own message. This method never
        // clears the holder, so a pending message keeps taking priority over the delivered one.
        if (activity.bookStateHolder != null
                && activity.bookStateHolder.getPendingMessage() != null) {
            internalMsg = activity.bookStateHolder.getPendingMessage();
        } else {
            internalMsg = message;
        }
        switch (internalMsg.what) {
        case -1: // 上一页
            activity.saveProgress();
            activity.jumpPrev(0);
            // 无 break，继续执行 -2 的处理
        case -2: // 下一页
            // Case -2 turns the page in place when a next page exists and textDraw allows turning.
            // Otherwise it tries jumpNext and plays the right-to-left transition only when
            // jumpNext returns true.
            if (activity.isNextAvailable() && activity.textDraw != null
                    && activity.textDraw.canTurnPage()) {
                activity.textDraw.turnPage(2);
            } else if (activity.jumpNext(false, 0)) {
                activity.applyTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            break;

        case 1:
            OnlineHanderObject handerObject = (OnlineHanderObject) internalMsg.obj;
            int autoPlayState = handerObject.getAutoPlayBookState();
            if (!Utils.hasDebugFlags(123456789, 1000)) {
                // An open within a second of the last is dropped: the reader goes back to the
                // chapter it shows, as a turn before the first chapter does.
                activity.chapterIndex = activity.chapterIndexCopy;
                activity.updateChapterId();
                activity.hasBookmark = false;
                break;
            }
            // On an allowed open, chapterIndexCopy records the index, which the dropped-open path
            // above and case 8 rely on.
            activity.chapterIndexCopy = activity.chapterIndex;
            String objectChapterPath = handerObject.getPath();
            boolean objectIsAutoScroll = handerObject.isAutoScroll();
            String referer = activity.getIntent().getStringExtra(
                    "key_primeval_url");
            // With a launch URL, the direction argument is -2 for a next jump, -1 for a previous
            // jump and 0 otherwise. Without a launch URL, openLocalFileWithInfo is used with the
            // web book name and no direction.
            if (referer != null) {
                if (handerObject.isJumpToNext()) {
                    NovelChapterManager.openLocalFileWithOptions(activity, objectChapterPath,
                            activity.chapterIndex, activity.bookSource, activity.bookId,
                            activity.from, referer, objectIsAutoScroll, -2, autoPlayState,
                            false);
                } else if (handerObject.isJumpToPrev()) {
                    NovelChapterManager.openLocalFileWithOptions(activity, objectChapterPath,
                            activity.chapterIndex, activity.bookSource, activity.bookId,
                            activity.from, referer, objectIsAutoScroll, -1, autoPlayState,
                            false);
                } else {
                    NovelChapterManager.openLocalFileWithOptions(activity, objectChapterPath,
                            activity.chapterIndex, activity.bookSource, activity.bookId,
                            activity.from, referer, objectIsAutoScroll, 0, autoPlayState,
                            false);
                }

            } else {
                NovelChapterManager.openLocalFileWithInfo(activity, objectChapterPath,
                        activity.chapterIndex, activity.bookSource, activity.bookId,
                        activity.from, activity.webBookName);
            }

            // The activity stays open only when a launch URL is present, the path ends in .txt or
            // .NDE, and isTextViewerActivity accepts the auto-play state; in every other case it
            // finishes. endsWith is case-sensitive, so a path ending in .nde makes the activity
            // finish.
            boolean loadByReceiver = false;

            if (referer != null
                    && (objectChapterPath.endsWith(".txt") || objectChapterPath
                    .endsWith(".NDE"))
                    && Utils.isTextViewerActivity(activity, autoPlayState)) {
                loadByReceiver = true;
            }
            if (!loadByReceiver)
                activity.finish();

            break;
        case 2:
            // Case 2 shows the dialog only when the charge info and its dialog builder exist. It
            // is placed at the bottom of the decor view, and any exception is printed and the
            // message dropped.
            NovelChargeInfo chargeInfo = (NovelChargeInfo) internalMsg.obj;
            if (chargeInfo != null && chargeInfo.getDialogBuilder() != null) {
                try {
                    chargeInfo.setDialog(chargeInfo.getDialogBuilder());
                    // 设置 对话框 背景透明度 ：0.0为完全透明，1.0为完全不透明
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    activity.getWindow().setAttributes(lp);
                    chargeInfo.getDialog()
                            .showAtLocation(
                                    activity.getWindow().getDecorView(),
                                    Gravity.BOTTOM, 0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
        case 3:
            Toast.makeText(
                    this.activity.getApplicationContext(),
                    this.activity
                            .getString(R.string.toast_msg_download_index_fail),
                    Toast.LENGTH_SHORT).show();
            break;
        // The jump flag is parsed as the chapter number, so a non-numeric flag throws
        // NumberFormatException out of handleMessage. An object marked neither next nor previous
        // opens nothing.
        case 4:
            OnlineHanderObject ndbOnlineObject = (OnlineHanderObject) internalMsg.obj;
            String ndbChapterIndex = ndbOnlineObject.getJumpFlag();
            if (ndbOnlineObject.isJumpToNext()) {
                activity.openNdbChapter(
                        Integer.parseInt(ndbChapterIndex),
                        ndbOnlineObject.isAutoScroll(), -2,
                        ndbOnlineObject.getAutoPlayBookState());
            } else if (ndbOnlineObject.isJumpToPrev()) {
                activity.openNdbChapter(
                        Integer.parseInt(ndbChapterIndex),
                        ndbOnlineObject.isAutoScroll(), -1,
                        ndbOnlineObject.getAutoPlayBookState());
            }
            break;

        case 5:
            this.activity.showEndRecommend(-1);
            break;
        case 6:
            ToastUtil.show(DownloadManager.isNetworkDown() ? R.string.network_error : R.string.common_message_netConnectFail);
            break;
        case 7:
            // Case 7 expects a String in obj and shows it as a short toast.
            String text = (String) internalMsg.obj;
            Toast.makeText(this.activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            break;
        case 8:
        // Cases 8 and 10 share this path. If the auto-play state needs no network, textDraw can
        // turn and the object asks for animation, the message is copied into a new BookStateHolder
        // and the page turns instead of a file opening. A next jump steps the index back and turns
        // with 2; a previous jump steps it forward and turns with 1. Case 8 moves chapterIndex and
        // case 10 moves currentOnlineIndex.
        case 10:
            OnlineHanderObject openNonBook = (OnlineHanderObject) internalMsg.obj;
            NovelChargeInfo nonbooks = openNonBook.getNovelChargeInfo();
            if (!activity.isNetworkRequired(openNonBook.getAutoPlayBookState())
                    && activity.textDraw != null
                    && activity.textDraw.canTurnPage()
                    && openNonBook.isNeedAnim()) {
                activity.bookStateHolder = new BookStateHolder(null);
                Message book = new Message();
                book.what = internalMsg.what;
                book.obj = internalMsg.obj;
                activity.bookStateHolder.start(book);
                if (openNonBook.isJumpToNext()) {
                    if (internalMsg.what == 8) {
                        activity.chapterIndex--;
                    } else {
                        activity.currentOnlineIndex--;
                    }
                    activity.textDraw.turnPage(2);
                } else {
                    if (internalMsg.what == 8) {
                        activity.chapterIndex++;
                    } else {
                        activity.currentOnlineIndex++;
                    }
                    activity.textDraw.turnPage(1);
                }
                // Menus are dismissed and the method returns before any file is opened.
                activity.dismissMenus();
                return;
            }
            // Without the animation, case 8 records chapterIndex as the restore point case 1 uses.
            if (internalMsg.what == 8)
                activity.chapterIndexCopy = activity.chapterIndex;

            boolean autoScroll = openNonBook.isAutoScroll();

            int playState = openNonBook.getAutoPlayBookState();

            String primalUrl = activity.getIntent().getStringExtra("key_primeval_url");
            if (primalUrl != null) {
                // anim is -1 only for an animated previous jump and 0 otherwise. Only case 8 opens
                // a file, using the charge info's path and return message.
                int anim = 0;
                if (openNonBook.isJumpToPrev() && openNonBook.isNeedAnim())
                    anim = -1;
                if (internalMsg.what == 8) {
                    NovelChapterManager.openLocalFileFull(activity, nonbooks.getChapterFilePath(), activity.chapterIndex, activity.bookSource, activity.bookId, activity.from, primalUrl, nonbooks.getReturnMsg(), autoScroll, playState, anim, false);
                }

            } else {
                if (internalMsg.what == 8)
                    NovelChapterManager.openLocalFileWithInfo(activity, nonbooks.getChapterFilePath(), activity.chapterIndex, activity.bookSource, activity.bookId, activity.from, activity.webBookName);
            }

            break;

        case 9:
            // Case 9 opens at currentOnlineIndex rather than chapterIndex, and unlike case 1 it
            // never finishes the activity. With a launch URL, a next jump calls openTextAtChapter
            // only when webBookName is empty, an animated previous jump opens with direction -1,
            // and anything else opens with 0. Without a launch URL, openTextAtChapter runs only
            // for a next jump with a nonempty webBookName; every other case uses
            // openLocalFileWithInfo.
            OnlineHanderObject openNextBook = (OnlineHanderObject) internalMsg.obj;
            int autoPlayBookState = openNextBook.getAutoPlayBookState();

            String chapterPath = openNextBook.getPath();
            boolean isAutoScroll = openNextBook.isAutoScroll();
            String referer1 = activity.getIntent().getStringExtra(
                    "key_primeval_url");
            if (referer1 != null) {
                if (openNextBook.isJumpToNext()) {
                    if (TextUtils.isEmpty(activity.webBookName)) {
                        NovelChapterManager.openTextAtChapter(activity, chapterPath, activity.currentOnlineIndex, autoPlayBookState);
                    }
                } else if (openNextBook.isJumpToPrev() && openNextBook.isNeedAnim()) {
                    NovelChapterManager.openLocalFileWithOptions(activity, chapterPath, activity.currentOnlineIndex, activity.bookSource, activity.bookId, activity.from, referer1, isAutoScroll, -1, autoPlayBookState, false);
                } else {
                    NovelChapterManager.openLocalFileWithOptions(activity, chapterPath, activity.currentOnlineIndex, activity.bookSource, activity.bookId, activity.from, referer1, isAutoScroll, 0, autoPlayBookState, false);

                }
            } else {
                if (!TextUtils.isEmpty(activity.webBookName) && openNextBook.isJumpToNext()) {
                    NovelChapterManager.openTextAtChapter(activity, chapterPath, activity.currentOnlineIndex, autoPlayBookState);
                } else {
                    NovelChapterManager.openLocalFileWithInfo(activity, chapterPath, activity.currentOnlineIndex, activity.bookSource, activity.bookId, activity.from, activity.webBookName);
                }
            }
            break;
        default:
            break;
        }
    }
}
