/*
 * Click handler for the close button of an embedded page ad: it logs a statistics event, then
 * opens the remove-ad reward dialog for the chapter held in the clicked view's tag.
 */
package com.tormelin.bookread.text.textpanel;

import android.view.View;

import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * 页面嵌入广告关闭按钮监听器
 * 处理用户点击广告关闭按钮的事件
 */
class CloseAdClickListener implements View.OnClickListener {
    final ReadAdManager owner;

    CloseAdClickListener(ReadAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StatisticsHelper.onEvent(v.getContext(), "2019031902",
                "\u9605\u8bfb\u9875\u5d4c\u5165\u5e7f\u544a\u5173\u95ed\u6309\u94ae\u70b9\u51fb");
        Object tag = v.getTag();
        // The tag must be a BookChapterInfo or null; any other type throws ClassCastException
        // here.
        BookChapterInfo chapterInfo = (BookChapterInfo) tag;
        owner.showRewardAd(chapterInfo);
    }
}
