/*
 * Handler on the looper passed in. On message 4501 it builds and shows a BuyDialog titled
 * msg_title, with the owner action's message, a confirm button wired to
 * DynamicConfirmClickListener and a cancel button wired to DynamicCancelClickListener. Any other
 * message code gets only the base handling. The dialog is created on whichever thread runs that
 * looper.
 */
package com.tormelin.zone.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormelin.R;
import com.tormelin.common.widget.dialog.BuyDialog;

class DynamicMessageHandler extends Handler
{

    final DynamicNdAction owner;

    DynamicMessageHandler(DynamicNdAction owner, Looper looper)
    {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        if(message.what == 4501)
        {
        	BuyDialog.Builder shelvesDialog_builder = new BuyDialog.Builder(owner.getActivity());
            shelvesDialog_builder.setTitle(R.string.msg_title).setMessage(owner.message).setPositiveButton(R.string.label_confirm, new DynamicConfirmClickListener(this));
            shelvesDialog_builder.setNegativeButton(R.string.cancel, new DynamicCancelClickListener(this));
            shelvesDialog_builder.show();
        }
    }
}
