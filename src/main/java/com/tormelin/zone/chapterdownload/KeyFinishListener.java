package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.common.data.DataPullover;
import com.tormelin.zone.novelzone.TROChapterActivity;

/**
 * Runs for each key event, both down and up, so the sync and finish can run twice for one press.
 */
final class KeyFinishListener implements DialogInterface.OnKeyListener {
    private final Activity activity;
    private final View view;
    private final DataPullover pullover;
    private final String dataKey;
    private final int position;

    KeyFinishListener(final Activity activity, final View view,
                      final DataPullover dataPullover, final String dataKey, final int position) {
        this.activity = activity;
        this.view = view;
        this.pullover = dataPullover;
        this.dataKey = dataKey;
        this.position = position;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        ChapterBuyDialogs.syncAutoBuyState(activity, view, pullover, dataKey, position);
        // Only a TROChapterActivity is closed. Other activities stay open.
        if (activity != null && activity instanceof TROChapterActivity) {
            activity.finish();
        }
        // Returns false so the dialog still handles the key.
        return false;
    }
}
