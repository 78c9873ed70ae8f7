/*
 * Runs when a buy dialog closes: it syncs the auto-buy state from a view found in the container,
 * and runs the optional cancel callback if a second view found there was never tagged.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.common.data.DataPullover;

final class DismissListener implements DialogInterface.OnDismissListener {
    private final LinearLayout container;
    private final Activity activity;
    private final DataPullover pullover;
    private final String dataKey;
    private final int position;
    private final ChapterBuyDialogs.ViewCallback callback;

    DismissListener(final LinearLayout container, final Activity activity,
                    final DataPullover dataPullover, final String dataKey,
                    final int position, final ChapterBuyDialogs.ViewCallback callback) {
        this.container = container;
        this.activity = activity;
        this.pullover = dataPullover;
        this.dataKey = dataKey;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both views are found by fixed integer ids. The lookup can return null, and the result is
        // passed to syncAutoBuyState without a check.
        View autoView = container.findViewById(19890713);
        ChapterBuyDialogs.syncAutoBuyState(activity, autoView, pullover, dataKey, position);
        View tagView = container.findViewById(52396);
        // The callback is skipped when the view is missing or already has a tag.
        if (tagView != null && tagView.getTag() == null && callback != null) {
            callback.accept(null);
        }
    }
}
