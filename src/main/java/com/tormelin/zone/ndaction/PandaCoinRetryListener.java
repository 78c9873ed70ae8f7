package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

/**
 * Confirm button of the panda-coin prompt. It closes the dialog first, then runs the login check
 * and recharge on the handler's action.
 */
class PandaCoinRetryListener implements DialogInterface.OnClickListener {

    final PandaCoinHandler handler;

    PandaCoinRetryListener(PandaCoinHandler handler) {
        this.handler = handler;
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
        dialog.dismiss();
        handler.action.checkLoginAndRecharge();
    }
}
