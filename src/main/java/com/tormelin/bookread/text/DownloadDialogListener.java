/*
 * Handles the two buttons of the batch download dialog that DownloadMessageHandler builds.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.zone.chapterdownload.BatchPurchase;

class DownloadDialogListener implements ConfirmDialog2.ConfirmDialogCallback {
    final DownloadMessageHandler handler;
    final View view;
    final ConfirmDialog2 dialog;

    DownloadDialogListener(DownloadMessageHandler handler, View view, ConfirmDialog2 dialog) {
        this.handler = handler;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void doButton2(int num) {
        // A selected checkbox marks batch purchase as skipped, and a null view counts as not
        // selected. The task then starts only if it is idle.
        BatchPurchase.setBatchPurchaseSkipped(view != null && view.isSelected());
        BatchPurchase.startTaskIfIdle();
    }

    @Override
    public void doButton1(int num) {
        // The other button closes the dialog and clears both task flags.
        dialog.cancel();
        BatchPurchase.updateTaskFlags(false, false);
    }
}
