/*
 * Click listener that dispatches its URL through the action executor for the activity, then
 * dismisses the buy dialog.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.view.View;

import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.zone.ndaction.NdActionExecutor;

final class DispatchDismissListener implements View.OnClickListener {
    private final Activity activity;
    private final String url;
    private final BuyDialog dialog;

    DispatchDismissListener(final Activity activity, final String url, final BuyDialog dialog) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        NdActionExecutor.createNdActionExecutor(activity)
                .dispatch(null, url, null, null, true);
        // Dismissal comes after the dispatch; a null dialog is skipped.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
