/*
 * Handles taps on the batch-buy progress view. It reacts only when the tapped view is right_view2,
 * logs statistics event 40005, then opens the controller's batch-buy menu with visit set to true.
 */
package com.tormelin.zone.chapterdownload;

import android.view.View;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;

class BatchBuyClickListener implements View.OnClickListener {
    final ChapterMenuController controller;

    BatchBuyClickListener(ChapterMenuController chapterMenuController) {
        this.controller = chapterMenuController;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.right_view2) {
            StatisticsHelper.onEvent(this.controller.activity, "40005", "目录-批量购买");
            this.controller.showBatchBuyMenu(true);
        }
    }
}
