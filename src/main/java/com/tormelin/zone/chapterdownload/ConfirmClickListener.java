/*
 * Click listener for a confirm button that first syncs the auto-buy state, then runs the action if
 * the click passes a check.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.view.View;

import com.tormelin.common.data.DataPullover;
import com.tormelin.util.Utils;

final class ConfirmClickListener implements View.OnClickListener {
    private final Activity activity;
    private final View view;
    private final DataPullover pullover;
    private final String dataKey;
    private final int position;
    private final ChapterBuyDialogs.ActionCallback callback;

    ConfirmClickListener(final Activity activity, final View view,
                         final DataPullover dataPullover, final String dataKey,
                         final int position, final ChapterBuyDialogs.ActionCallback callback) {
        this.activity = activity;
        this.view = view;
        this.pullover = dataPullover;
        this.dataKey = dataKey;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Syncing comes before the check, so even a click that is turned away still syncs the
        // state.
        ChapterBuyDialogs.syncAutoBuyState(activity, view, pullover, dataKey, position);
        // The click stops here when Utils.hasDebugFlags returns false for this view's hash code
        // and 1000.
        if (!Utils.hasDebugFlags(v.hashCode(), 1000))
            return;
        // DismissListener runs its cancel callback only when the view it looks up has a null tag.
        v.setTag("click");
        if (callback != null) {
            callback.execute();
        }
    }
}
