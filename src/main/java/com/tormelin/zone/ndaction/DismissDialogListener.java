package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

/**
 * Closes the dialog on any button. The which value is not consulted.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

    final ReaduserdoNdAction action;

    DismissDialogListener(ReaduserdoNdAction action) {
        this.action = action;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked (e.g.
     *               {@link DialogInterface#BUTTON1}) or the position
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
