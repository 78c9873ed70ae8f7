package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressHandler extends Handler {
    final TextViewerActivity activity;

    ProgressHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * Pushes the reading percentage to the state panel and banner, and refreshes the bookmark icon
     * while the menu is visible.
     */
    @Override
    public void handleMessage(Message msg) {
        if (this.activity.textDraw != null) {
            float percentage = this.activity.textDraw.getProgress();
            if (percentage >= 1) {
                // Next-chapter rules depend on the source. Online reading uses the chapter count
                // (index 8 of 10 has a next, 9 does not), epub and chm check nextFile, and other
                // files need the RAR browser with files left in filePathList.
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
        }
    }
}
