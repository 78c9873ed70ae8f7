package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

/**
 * Button listener that starts recharge through a new NdActionExecutor. The which value is not
 * checked, so any button it is attached to starts recharge.
 */
class RechargeDialogListener implements DialogInterface.OnClickListener {

    final ReaduserdoNdAction action;

    RechargeDialogListener(ReaduserdoNdAction action) {
        this.action = action;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked (e.g.
     *               {@link android.content.DialogInterface#BUTTON1}) or the position
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        NdActionExecutor.createNdActionExecutor(action.getContext()).ndRecharge();
    }
}
