/*
 * Handles the backward and forward navigation buttons. It hides the percent preview panel if it
 * shows, and restores chapterIndex from chapterIndexCopy when a bookmark jump is pending. It then
 * sets hasBookmark, logs a statistics event and calls gotoPreviousPage or gotoNextPage for the
 * pressed button.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.util.Utils;

/**
 * 页面跳转的click监听
 */
class PageNavClickListener implements View.OnClickListener {
    private TextViewerActivity activity;

    public PageNavClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 隐藏百分比跳转进度条预览面板
        View previewPanel = activity.findViewById(R.id.ll_percent);
        if (previewPanel != null && previewPanel.getVisibility() == View.VISIBLE) {
            previewPanel.setVisibility(View.GONE);
        }

        if (activity.hasBookmark) {
            // While hasBookmark is set, the click goes on only when Utils.hasDebugFlags accepts
            // the view id with 2000; otherwise it returns with only the preview panel hidden.
            if (!Utils.hasDebugFlags(v.getId(), 2000)) {
                return;
            }
            activity.chapterIndex = activity.chapterIndexCopy;
            activity.hasBookmark = false;
        }

        // 切换之前置位（打开的章节从头显示）；没有打开章节时（已是第一章、末页推荐）被清除
        activity.hasBookmark = true;
        switch (v.getId()) {
            case
                    R.id.button_backwark:
                StatisticsHelper.onEvent(activity,
                        "20008", "文本阅读_上一篇");
                activity.gotoPreviousPage(false, false, false, true);
                break;
            case R.id.button_forware:
                StatisticsHelper.onEvent(activity, "20009", "文本阅读_下一篇");
                activity.gotoNextPage(false, false, 0, false, true);
                break;
        }
    }
}
