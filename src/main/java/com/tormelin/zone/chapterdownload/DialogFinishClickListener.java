/*
 * Dialog button listener that syncs the auto-buy state, then closes the host activity if it is the
 * chapter screen.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.tormelin.common.data.DataPullover;
import com.tormelin.zone.novelzone.TROChapterActivity;

final class DialogFinishClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final View view;
    private final DataPullover pullover;
    private final String dataKey;
    private final int position;
    DialogFinishClickListener(final Activity activity, final View view,
                              final DataPullover dataPullover, final String dataKey, final int position) {
        this.activity = activity;
        this.view = view;
        this.pullover = dataPullover;
        this.dataKey = dataKey;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The sync runs before the finish check, so it happens for every activity.
        ChapterBuyDialogs.syncAutoBuyState(activity, view, pullover, dataKey, position);
        // Any other activity, or a null one, stays open.
        if (activity != null && activity instanceof TROChapterActivity) {
            activity.finish();
        }
    }
}
