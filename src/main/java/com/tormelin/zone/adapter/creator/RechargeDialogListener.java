/*
 * Button handler for the dialog opened by RechargeActionCallback. The first button does nothing
 * here. The second button starts a recharge through a new NdActionExecutor and then dismisses the
 * dialog.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;

import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.zone.ndaction.NdActionExecutor;

class RechargeDialogListener implements ConfirmDialog.ConfirmDialogListener {

    final RechargeActionCallback callback;
    final ConfirmDialog dialog;

    RechargeDialogListener(RechargeActionCallback rechargeActionCallback,
            ConfirmDialog confirmDialog) {
        callback = rechargeActionCallback;
        dialog = confirmDialog;
    }

    @Override
    public void doButton1() {
    }

    @Override
    public void doButton2() {
        // If the view's context is not an Activity, neither the recharge nor the dismiss happens.
        if (callback.view.getContext() instanceof Activity) {
            NdActionExecutor
                    .createNdActionExecutor(
                            (Activity) callback.view.getContext())
                    .ndRecharge();
            dialog.dismiss();
        }
    }
}
