/*
 * Button handler for the confirm dialog that showPopup falls back to when the window cannot be
 * shown. The second button closes the dialog, hides the waiting state and notifies the listener
 * through closeDialogAndNotify, then starts the recharge action. The first button only dismisses
 * the dialog.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.app.Dialog;

import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.zone.ndaction.NdActionExecutor;

class RechargeDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final RechargePopup outer;
    final Activity activity;
    /**
     * showFallbackDialog passes the same ConfirmDialog object for both dialog and rechargeDialog.
     */
    final Dialog dialog;
    final RechargePopup.RechargeListener callback;
    final ConfirmDialog rechargeDialog;
    RechargeDialogListener(RechargePopup popup, Activity activity, Dialog dialog, RechargePopup.RechargeListener listener, ConfirmDialog rechargeDialog) {
        this.outer = popup;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = listener;
        this.rechargeDialog = rechargeDialog;
    }

    @Override
    public void doButton2() {
        // Closing comes first, so the dialog and waiting indicator are gone, and a
        // TROChapterActivity is finished, before ndRecharge runs.
        outer.closeDialogAndNotify(activity, dialog, callback);
        NdActionExecutor exec = NdActionExecutor.createNdActionExecutor(activity);
        exec.ndRecharge();
    }

    @Override
    public void doButton1() {
        rechargeDialog.dismiss();
    }
}
