/*
 * Negative button for the install dialog. It calls cancel rather than dismiss, so any cancel
 * listener set on the dialog also runs. Nothing else happens.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

class InstallCancelClickListener
  implements android.content.DialogInterface.OnClickListener
{

    final InstallSoftNdAction owner;

    InstallCancelClickListener(InstallSoftNdAction owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
