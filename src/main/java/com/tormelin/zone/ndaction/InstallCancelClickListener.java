package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

class InstallCancelClickListener
  implements android.content.DialogInterface.OnClickListener
{

    final InstallSoftNdAction owner;

    InstallCancelClickListener(InstallSoftNdAction installsoftndaction)
    {
        super();
        owner = installsoftndaction;
    }

    /**
     * Only cancels the dialog. No install or login follows.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
