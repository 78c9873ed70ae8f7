/*
 * Dialog key listener that, on a back-key release, syncs the auto-buy state and then closes the
 * host activity if it is the chapter screen.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.common.data.DataPullover;
import com.tormelin.zone.novelzone.TROChapterActivity;

/**
 * Runs when the back key is released, so the sync and finish run once for one press.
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
        // Other keys, and the back key's down event, return false at once without syncing.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        ChapterBuyDialogs.syncAutoBuyState(activity, view, pullover, dataKey, position);
        // Only the chapter activity is finished; any other activity stays open.
        if (activity != null && activity instanceof TROChapterActivity) {
            activity.finish();
        }
        // Returning false lets the dialog's own back handling run as well.
        return false;
    }
}
