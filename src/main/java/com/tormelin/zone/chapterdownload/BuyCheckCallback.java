/*
 * Receives the result of the config load that showBatchBuyMenu starts, and picks the purchase path
 * for the book. The isAutoPandaMulityWML value sets the flag passed to the chapter-choice dialog.
 * The chapter source's type, book type and site flag, together with the visit flag, choose one of
 * three paths: the buy-all task, a full-book purchase request that downloads the book and closes
 * the activity, or the chapter-choice dialog.
 */
package com.tormelin.zone.chapterdownload;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.novelzone.CatalogLoader;
import com.tormelin.zone.novelzone.EmptyChapterSource;

class BuyCheckCallback implements DataPullListener {
    final ChapterMenuController controller;
    /**
     * True when the menu was opened from the progress view. A CatalogLoader source then skips the
     * site-flag checks: book type 3 goes to buy-all, and every other book type goes to the choice
     * dialog.
     */
    final boolean visit;

    BuyCheckCallback(ChapterMenuController ChapterMenuController, boolean visit) {
        this.controller = ChapterMenuController;
        this.visit=visit;
    }
    @Override
    public void onPulled(int operation, Object result, DataPullover.PullResult pullResult) {
        // The cast assumes the pull delivers a Response_10011; any other result type throws
        // ClassCastException here.
        checkBuyState(operation, (ProtocolData.Response_10011) result, pullResult);
    }

    /**
     * A failed config load does nothing, so no purchase dialog or task appears.
     */
    @Override
    public void onError(int operation, int statusCode, DataPullover.PullResult pullResult) {
    }

    public void checkBuyState(int operation, ProtocolData.Response_10011 result, DataPullover.PullResult pullResult) {
        boolean openPanda = true;
        // Only the value 0 turns the flag off. Any non-zero value, such as 1 or 2, leaves
        // openPanda true.
        if (result.isAutoPandaMulityWML == 0) {
            openPanda = false;
        }
        // With no chapter source, or with an EmptyChapterSource, the callback takes no action.
        if (controller.chapterInfo != null) {
            if (this.controller.chapterInfo instanceof CatalogLoader) {
                // Book type 0, or any book type when visit is true, takes this shorter path.
                // Inside it, type 3 still means buy-all.
                if (this.controller.chapterInfo.getBookType() == 0||visit) {
                    if (this.controller.chapterInfo.getBookType() == 3) {
                        this.controller.startBuyAllTask();
                    } else {
                        this.controller.startDownloadTask(openPanda);
                    }
                } else {
                    // Example: site flag 1 with a VIP book, or book type 3 on any site, buys every
                    // chapter through BuyAllTask.
                    if ((this.controller.chapterInfo.getSiteFlag() == 1 && this.controller.chapterInfo.isVip()) || this.controller.chapterInfo.getBookType() == 3) {
                        this.controller.startBuyAllTask();
                    } else if (this.controller.chapterInfo.getSiteFlag() == 2 || this.controller.chapterInfo.getBookType() == 2) {
                        NetWriter netWriter = new NetWriter();
                        netWriter.append("BookId", this.controller.bookId);
                        String url = netWriter.url(20011);
                        // A resultState of 10000 counts as success. A null response or any other
                        // state shows the network error.
                        ProtocolData.BuyFullBookResponse rp = this.controller.pullover.getData(DataPullover.Protocol.ACT, 7001, url.toString(), ProtocolData.BuyFullBookResponse.class);
                        if (rp == null || rp.resultState != 10000) {
                            ToastUtil.show(R.string.network_error);
                        } else if (rp.book != null) {
                            // Success with a book record starts the .ndl download. Success with a
                            // null book shows the failure toast.
                            this.controller.downloadBook(rp.book);
                            ToastUtil.show(this.controller.activity.getResources().getString(R.string.batch_buy_all_success));
                        } else {
                            ToastUtil.show(this.controller.activity.getResources().getString(R.string.batch_buy_all_fail));
                        }
                        // The activity is finished after all three outcomes, so the user leaves
                        // the catalog even when the purchase failed.
                        if (this.controller.activity != null) {
                            this.controller.activity.finish();
                        }
                    } else {
                        // Any remaining site flag and book type combination falls back to the
                        // chapter-choice dialog.
                        this.controller.startDownloadTask(openPanda);
                    }
                }
            } else if (this.controller.chapterInfo instanceof EmptyChapterSource) {
            }
        }
    }
}
