/*
 * Handles the batch-buy button in the text reader. When the book has a chapter URL, it parses the
 * epub at absolutePath and either opens the recharge screen for that book id or tells the user the
 * book is downloaded. Otherwise, if a read-user-do URL is set, it logs a statistics event and
 * calls resetChapterIndex when no downloader exists. It then either warns that this is the last
 * chapter or pauses reading and runs the pay action.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.bookread.epub.EpubBookInfo;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.epub.EpubRechargeActivity;

/**
 * 批量购买按钮监听
 */
class BatchBuyClickListener implements View.OnClickListener {
    private TextViewerActivity activity;

    public BatchBuyClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasChapterUrl()) {
            EpubBookInfo item = EpubParser.parse(activity.absolutePath).getBookInfo();
            if (item.needRecharge()) {
                Intent intent = new Intent(activity, EpubRechargeActivity.class);

                intent.putExtra("BookId", item.getBookId());

                activity.startActivity(intent);

                activity.hideMenu();
            } else {
                ToastUtil.showLong(activity.getString(R.string.book_is_downloaded));
            }
        } else if (!TextUtils.isEmpty(activity.getReadUserDoUrl())) {
            StatisticsHelper.onEvent(activity, "20034", "文本阅读-批量购买");

            // without a downloader, one is built here, as the chapter list does
            if (null == activity.roDownloader) {
                activity.resetChapterIndex();
            }
            // chapterIndex counts from zero, so with 10 chapters any index of 9 or more shows the
            // last-chapter toast instead of starting a purchase.
            if (activity.chapterIndex >= activity.roDownloader.getChapterCount() - 1) {
                Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.last_chapter), Toast.LENGTH_SHORT)
                        .show();
            } else {
                activity.pauseReading();

                activity.executeReadUserDo(activity.getReadUserDoUrl(), activity.getResources()
                        .getString(R.string.text_button_pay));
            }
        }
    }
}
