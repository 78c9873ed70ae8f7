/*
 * Negative button of the dialog built by DynamicMessageHandler. It only cancels the dialog and
 * starts no work on the owner.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

class DynamicCancelClickListener
  implements android.content.DialogInterface.OnClickListener
{

    final DynamicMessageHandler owner;

    DynamicCancelClickListener(DynamicMessageHandler owner)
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
