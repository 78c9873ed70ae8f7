/*
 * Cancel handler for a dialog that turns off the shared smartSplitEnabled setting and clears
 * chapterChanging, whereas SmartSplitChoiceListener sets it.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.setting.ReadSettings;

class SmartSplitCancelListener implements DialogInterface.OnCancelListener {
    final TextViewerActivity activity;

    SmartSplitCancelListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ReadSettings.getInstance().smartSplitEnabled = false;
        this.activity.chapterChanging = false;
    }
}
