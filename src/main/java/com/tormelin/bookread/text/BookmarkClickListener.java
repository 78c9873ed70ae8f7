/*
 * Toggles a bookmark from the reader menu, or adds a paragraph mark when built with a
 * MessageHandler. In the handler form the activity field stays unset and the work goes through
 * handler.activity. In the activity form an existing chapter record is removed. Otherwise the
 * text, offset, percent and page index of the visible page are gathered and saved through
 * addBookmark, and the icon is shown when that returns true.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.text.readfile.BaseChapter;
import com.tormelin.common.ToastUtil;

class BookmarkClickListener implements View.OnClickListener {
    private TextViewerActivity activity;
    final MessageHandler handler;

    public BookmarkClickListener(TextViewerActivity activity) {
        this.activity = activity;
        this.handler = null;
    }

    BookmarkClickListener(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        if (handler != null) {
            // The paragraph mark is taken for the chapter the text view shows now, then the popup is
            // closed.
            BaseChapter chapter = handler.activity.textDraw.getCurrentChapter();
            handler.activity.addParagraphMark(chapter);
            handler.activity.dismissFirstPopup();
            return;
        }
        StatisticsHelper.onEvent(activity, "20001", "文本阅读_书签");

        if (activity.existsChapterRecord()) {
            if (activity.updateChapterRecord()) {
                ToastUtil.show(
                        R.string.textBrowser_label_deleteSuccess, Gravity.CENTER, 0);
                activity.hideBookmarkIcon();
            }
        } else {
            String chooseText;
            // The text source follows the display mode: only mode 1 reads getAltText, and every
            // other mode reads the current page text.
            switch (activity.settingContent.getDisplayMode()) {
                case 0://左右翻页/平移
                    chooseText = activity.textDraw.getCurrentText();
                    break;

                case 1://上下翻页
                    chooseText = activity.textDraw.getAltText();
                    break;

                default:
                    chooseText = activity.textDraw.getCurrentText();
                    break;
            }

            activity.actualOffset = (int) activity.textDraw.getCurrentOffset();
            // Trimming and turning newlines into spaces keeps the saved label on one line, e.g. "
            // Hi\nthere " becomes "Hi there".
            String bookMarkText = chooseText.trim().replace('\n', ' ');

            long offset = 0;
            // Mode 0 stores the start offset of the page and every other mode the end offset; the
            // page index below follows the same split between getIndex and getPageIndex.
            if (activity.settingContent.getDisplayMode() == 0)
                offset = activity.textDraw.getStartOffset();
            else
                offset = activity.textDraw.getEndOffset();

            float percent = activity.textDraw.getPercent();
            int pageIndex;
            if (activity.settingContent.getDisplayMode() == 0)
                pageIndex = activity.textDraw.getIndex();
            else
                pageIndex = activity.textDraw.getPageIndex();
            if (activity.addBookmark(bookMarkText, offset, percent, pageIndex))
                activity.showBookmarkIcon();
        }
    }
}
