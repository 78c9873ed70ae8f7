/*
 * Cancel button listener: it cancels the dialog, sets status 4 on both the handler and its entity,
 * and reports to the handler's onResult. The result is the ResultMessage saved under
 * "code_result_message" in the handler's result bundle, or a new one with code -90 when none was
 * saved.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

import com.tormelin.common.ResultMessage;

class PaymentCancelClickListener
        implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    PaymentCancelClickListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.handler.payStatus = 4;
        this.handler.entity.setStatus(4);
        ResultMessage savedMessage = (ResultMessage) this.handler.resultBundle.getSerializable("code_result_message");
        ResultMessage message = savedMessage;
        if (savedMessage == null) {
            message = new ResultMessage(-90);
        }
        this.handler.onResult(message, this.handler.entity);
    }
}
