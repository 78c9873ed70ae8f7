package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

class DynamicConfirmClickListener
  implements android.content.DialogInterface.OnClickListener
{

    final DynamicMessageHandler owner;

    DynamicConfirmClickListener(DynamicMessageHandler dynamicmessagehandler)
    {
        super();
        owner = dynamicmessagehandler;
    }

    /**
     * onConfirm runs with the action's webView before the dialog is dismissed.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        owner.owner.onConfirm(owner.owner.webView);
        dialoginterface.dismiss();
    }
}
