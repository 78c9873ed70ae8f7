/*
 * Performs the chapter screen's UI updates for messages posted by the download callbacks. Progress
 * rebinds only the visible rows while the list is idle. A result refreshes the list and resumes
 * BatchPurchase, escalates to a payment confirmation via 4301, or hands the error to
 * BatchPurchase.dispatchResultMessage. 4303 hides the waiting display, and other codes go to the
 * default Handler.
 */
package com.tormelin.zone.novelzone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.zone.chapterdownload.BatchPurchase;

class ChapterMessageHandler extends Handler {
    final ROChapterActivity activity;

    ChapterMessageHandler(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // 4300: chapter download progress
        if (msg.what == 4300) {
            // Progress is ignored while the list scrolls (scrollState not 0). A missing list, a
            // missing chapter array, or a missing or empty message string triggers a full
            // refreshAfterResult(2) instead.
            if (this.activity.scrollState == 0) {
                if (this.activity.chapterListView == null || this.activity.chapters == null || msg.obj == null || !(msg.obj instanceof String) || TextUtils.isEmpty((String) msg.obj)) {
                    this.activity.refreshAfterResult(2);
                    return;
                }
                try {
                    int first = this.activity.chapterListView.getFirstVisiblePosition();
                    int last = this.activity.chapterListView.getLastVisiblePosition();
                    // Only visible positions are rebound, and any beyond the chapters array are
                    // skipped. getChildAt(i - first) maps a position to its child, so position 12
                    // with first 10 is child 2.
                    for (int i = first; i <= last; i++) {
                        if (i < this.activity.chapters.length) {
                            // A row counts as being read only when the shown page is the reading
                            // page and the row sits at startOffset.
                            boolean isReading = this.activity.startChapter == this.activity.currentPage && i == this.activity.startOffset;
                            ROChapterItem item = (ROChapterItem) this.activity.chapterListView.getChildAt(i - first);
                            ROBookChapter chapter = this.activity.chapters[i];
                            this.activity.chapterAdapter.bindItem(i, chapter, item, this.activity.isChapterPurchased(chapter), isReading, null, false);
                        }
                    }
                } catch (Throwable th) {
                    Logger.trace(th);
                }
            }
            return;
        }
        // 4301: ask the user to confirm a batch payment
        if (msg.what == 4301 && msg.obj != null && (msg.obj instanceof ResultMessage)) {
            ResultMessage resultMsg = (ResultMessage) msg.obj;
            // A pay flag of 1 skips the dialog and just starts the BatchPurchase task if it is
            // idle.
            if (resultMsg.getPayFlag() == 1) {
                BatchPurchase.startTaskIfIdle();
                return;
            }
            View view = View.inflate(this.activity, R.layout.dialog_hit_download, null);
            if (view != null) {
                TextView hitText = (TextView) view.findViewById(R.id.txt_batch_download);
                hitText.setText(resultMsg.getErrorMessage());
                View checkbox = view.findViewById(R.id.chk_batch_payment);
                // The batch-payment checkbox starts selected and toggles on each click; the dialog
                // listener receives the checkbox along with the dialog.
                checkbox.setSelected(true);
                checkbox.setOnClickListener(new ToggleSelectListener(this));
                ConfirmDialog2 dialog = new ConfirmDialog2(this.activity, R.string.hite_humoral, view, R.string.cancel, R.string.common_btn_confirm);
                dialog.show();
                dialog.setDialogListener(new ConfirmDialogListener(this, dialog, checkbox));
                return;
            }
            return;
        }
        // 4302: download / payment result
        if (msg.what == 4302 && msg.obj != null && (msg.obj instanceof ResultMessage)) {
            ResultMessage resultMsg2 = (ResultMessage) msg.obj;
            // Code 0 refreshes and resumes BatchPurchase. 10000 hides waiting and re-posts the
            // message as 4301 to show the confirmation. -9 only hides waiting and refreshes. Any
            // other code marks the loader done with false before dispatching the error.
            if (resultMsg2.getCode() == 0) {
                this.activity.refreshAfterResult(2);
                BatchPurchase.startTaskIfIdle();
                return;
            }
            if (resultMsg2.getCode() == 10000) {
                this.activity.hideWaiting();
                sendMessage(obtainMessage(4301, resultMsg2));
                return;
            }
            if (resultMsg2.getCode() == -9) {
                this.activity.hideWaiting();
                this.activity.refreshAfterResult(2);
                return;
            } else {
                if (this.activity.chapterLoader != null) {
                    this.activity.chapterLoader.postProgressDone(false);
                }
                this.activity.hideWaiting();
                BatchPurchase.dispatchResultMessage(this.activity, resultMsg2, new ChapterDownloadCallback(this));
                return;
            }
        }
        if (msg.what == 4303) {
            this.activity.hideWaiting();
            return;
        }
        // 4304: relayout the chapter list
        if (msg.what == 4304) {
            if (this.activity.chapterListView != null) {
                this.activity.chapterListView.requestLayout();
                return;
            }
            return;
        }
        super.handleMessage(msg);
    }
}
