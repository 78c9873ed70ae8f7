package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.view.View;

import com.tormelin.setting.ReadSettings;
import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * Saves the sort that the dialog shows selected (1 by name, 2 by time, as getSorter reads it).
 */
class SortConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    final ConfirmDialog dialog;
    final View radioTime;
    final Activity activity;

    SortConfirmListener(ConfirmDialog dialog, View radioTime, Activity activity) {
        this.dialog = dialog;
        this.radioTime = radioTime;
        this.activity = activity;
    }

    @Override
    public void doButton1() {
        dialog.dismiss();
    }

    @Override
    public void doButton2() {
        dialog.dismiss();
        ReadSettings.getInstance().setSortMode(radioTime.isSelected() ? 2 : 1);
    }
}
