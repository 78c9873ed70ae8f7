package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

/**
 * Calls cancel rather than dismiss, so any cancel listener set on the dialog also runs before it
 * closes.
 */
class PandaCoinCancelListener implements DialogInterface.OnClickListener {

    final RechargePandaCoinNdAction action;

    PandaCoinCancelListener(RechargePandaCoinNdAction action) {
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
        dialog.cancel();
    }
}
