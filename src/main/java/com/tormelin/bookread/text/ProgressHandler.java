/*
 * Handles progress-related messages for the reader. While textDraw auto-scrolls, any message is
 * removed and a copy is re-sent 500 ms later. A 100013 message carrying a TextPosition moves
 * textDraw there and refreshes the page. Any other message with textDraw present updates the
 * percent on the state panel and banner, and also the bookmark icon when the menu is visible.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.changdulib.LogUtil;

class ProgressHandler extends Handler {
    private TextViewerActivity activity;

    public ProgressHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 自动滚屏中，稍后再处理
        if (activity.textDraw != null && activity.textDraw.isAutoScrolling()) {
            try {
                // Removing every pending message with the same what before re-sending means this
                // path leaves one delayed copy of that kind queued.
                removeMessages(msg.what);
                // msg is in use while it is dispatched, so a copy is sent again.
                sendMessageDelayed(Message.obtain(msg), 500);
            } catch (Exception e) {
                LogUtil.e(e);
            }

        } else if (msg.what == 100013 && msg.obj != null && msg.obj instanceof TextPosition) {
            try {
                TextPosition readPosition = (TextPosition) msg.obj;

                if (readPosition != null) {
                    long progressPosition = readPosition.getOffset();

                    activity.textDraw.setOffset(progressPosition, 0, false, true);

                    activity.refreshPage();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }

        } else if (activity.textDraw != null) {
            float percentage = this.activity.textDraw.getProgress();
            // A full percent is shown as 0.999 when a next chapter exists. Online books compare
            // chapterIndex with the downloader count, e.g. with 12 chapters index 10 shows 0.999
            // and index 11 shows 1. Epub and chm files check nextFile, and other files need the
            // RARBrowser origin and a later entry in filePathList.
            if (percentage >= 1) {
                boolean hasNextChapter;
                if (this.activity.isOnlineReading()) {
                    hasNextChapter = this.activity.roDownloader != null && this.activity.chapterIndex < this.activity.roDownloader.getChapterCount() - 1;
                } else if (this.activity.isFileType(".epub")) {
                    hasNextChapter = this.activity.nextFile != null;
                } else if (this.activity.isFileType(".chm")) {
                    hasNextChapter = this.activity.nextFile != null;
                } else {
                    hasNextChapter = this.activity.from != null && this.activity.from.equals("RARBrowser") && this.activity.filePathList != null && this.activity.filePosition < this.activity.filePathList.size() - 1;
                }
                // 还有下一章时不显示 100%
                if (hasNextChapter)
                    percentage = 0.999f;
            }

            if (this.activity.statePanel != null)
                this.activity.statePanel.setPercent(percentage);
            if (this.activity.stateBanner != null)
                this.activity.stateBanner.setPercent(percentage);
            if (this.activity.menuView != null
                    && this.activity.menuView.getVisibility() == View.VISIBLE) {
                if (this.activity.isCatalogOpened) {
                    this.activity.isCatalogOpened = false;
                }
                if (this.activity.existsChapterRecord()) {
                    this.activity.showBookmarkIcon();
                } else {
                    this.activity.hideBookmarkIcon();
                }
            }
        } else {
            super.handleMessage(msg);
        }

    }
}
