/*
 * Positive button of that dialog. It reaches through the handler to its DynamicNdAction and calls
 * onConfirm with that action's webView, then dismisses the dialog.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

class DynamicConfirmClickListener
  implements android.content.DialogInterface.OnClickListener
{

    final DynamicMessageHandler owner;

    DynamicConfirmClickListener(DynamicMessageHandler owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.owner.onConfirm(owner.owner.webView);
        dialog.dismiss();
    }
}
