/*
 * Handles the two buttons of a batch purchase confirmation dialog owned by a
 * ChapterMessageHandler. Button 1 closes the dialog, hides the waiting indicator and sets both
 * task flags to false. Button 2 stores the skip choice and starts the batch task if it is idle.
 */
package com.tormelin.zone.novelzone;

import android.view.View;

import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.zone.chapterdownload.BatchPurchase;

class ConfirmDialogListener implements ConfirmDialog2.ConfirmDialogCallback {
        final ChapterMessageHandler owner;
        final ConfirmDialog2 dialog;
        final View checkView;

        ConfirmDialogListener(ChapterMessageHandler owner, ConfirmDialog2 dialog, View checkView) {
            this.owner = owner;
            this.dialog = dialog;
            this.checkView = checkView;
        }

        @Override
        public void doButton1(int id) {
            dialog.cancel();
            owner.activity.hideWaiting();
            BatchPurchase.updateTaskFlags(false, false);
        }

        @Override
        public void doButton2(int id) {
            // A null check view counts as not selected. The dialog is not cancelled on this path.
            BatchPurchase.setBatchPurchaseSkipped(checkView != null && checkView.isSelected());
            BatchPurchase.startTaskIfIdle();
        }
    }
