/*
 * Handles clicks on the download button of the web-book chapter screen. It first refreshes the
 * book name from the site and book ids, then asks WebBookDownManager for the book's download
 * status. Depending on that status it starts a full save, reports the book as fully saved, or
 * shows the current progress. The button is hidden once a save is started or found complete.
 */
package com.tormelin.webbook;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.Utils;

class DownloadButtonClickListener implements View.OnClickListener {
    final WebBookChapterActivity activity;

    DownloadButtonClickListener(WebBookChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_view2) {
            // Click handling continues only when Utils.hasDebugFlags accepts the view's hash code
            // with 1000.
            if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
                return;
            }
            if (TextUtils.isEmpty(activity.bookId) ||
                    TextUtils.isEmpty(activity.siteId)) {
            } else {
                // 尝试获取书名
                activity.bookName = CdlUtil.getWebBookName(
                        activity.siteId, activity.bookId, activity.handler);
            }

            // 自定义网络小说下载
            int status = WebBookDownManager.INSTANCE.getBookDownStatus(activity.siteId, activity.bookId);
            // Status 0 starts a full save; a result of 0 from processDBookAllSave adds the
            // webbook_download_other message, and the button is hidden in either case.
            if (status == 0) {
                int ret = WebBookDownManager.INSTANCE.processDBookAllSave(activity.siteId, activity.bookId, null);
                if (ret == 0) {
                    ToastUtil.show(R.string.webbook_download_other);
                }
                if (activity.rightView != null) {
                    activity.rightView.setVisibility(View.GONE);
                }
                return;
            }

            // Status 100 or above counts as all saved. Any other value is formatted into
            // webbook_all_saving; for example, 42 fills its placeholder with 42.
            if (status >= 100) {
                ToastUtil.show(R.string.webbook_all_saved);
                if (activity.rightView != null) {
                    activity.rightView.setVisibility(View.GONE);
                }
                return;
            }
            ToastUtil.show(activity.getString(R.string.webbook_all_saving, status));
            return;
        }
    }
}
