package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.setting.ReadSettings;

/**
 * Choice handler for a dialog. Item 0 turns smart split on in ReadSettings and any other item
 * turns it off; either way the current content is reloaded. Afterwards chapterChanging is set, the
 * auto-scroller is disabled if present, and the activity reapplies its settings.
 */
class SmartSplitChoiceListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    SmartSplitChoiceListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        this.activity.selectedItem = item;
        if (this.activity.selectedItem == 0) {
            ReadSettings.getInstance().smartSplitEnabled = true;
            this.activity.reloadCurrent();
        } else {
            ReadSettings.getInstance().smartSplitEnabled = false;
            this.activity.reloadCurrent();
        }
        this.activity.chapterChanging = true;
        if (this.activity.autoScroller != null)
            this.activity.autoScroller.setEnabled(false);
        this.activity.applySettings();
    }
}
