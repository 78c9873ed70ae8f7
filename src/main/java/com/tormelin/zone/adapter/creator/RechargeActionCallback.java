/*
 * Handles the reply to the purchase request sent from ActionClickListener. On success it changes a
 * text button's label to the already_buy string. On failure it opens a confirm dialog, whose
 * confirm button starts a recharge through RechargeDialogListener. A null result does nothing in
 * either case.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class RechargeActionCallback implements ReaduserdoNdAction.ReadUserDoListener {

    final ActionClickListener clickListener;
    final View view;

    RechargeActionCallback(ActionClickListener actionClickListener, final View v) {
        clickListener = actionClickListener;
        view = v;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 result) {
        if (result == null)
            return;

        // A view that is not a TextView is left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setText(R.string.already_buy);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 result) {
        if (result == null)
            return;
        final ConfirmDialog dialog = new ConfirmDialog(view.getContext(),
                R.string.hite_humoral, R.string.batch_buy_no_money,
                R.string.cancel, R.string.label_confirm);
        dialog.setOnButtonClickListener(new RechargeDialogListener(this, dialog));
        dialog.show();
    }
}
