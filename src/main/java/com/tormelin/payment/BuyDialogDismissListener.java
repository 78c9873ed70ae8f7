/*
 * Callback for closing the chapter buy dialog: it sets the temporary and enabled purchase-hint
 * flags back to true and posts MSG_FINISH, which ends the flow through onFailure.
 */
package com.tormelin.payment;

import android.view.View;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class BuyDialogDismissListener implements ChapterBuyDialogs.ViewCallback {

    final PaymentHandler handler;

    BuyDialogDismissListener(PaymentHandler ctx) {
        this.handler = ctx;
    }

    @Override
    public void accept(View v) {
        Utils.setPurchaseHintTmp(true);
        Utils.setPurchaseHintEnabled(true);
        handler.sendStep(PaymentHandler.MSG_FINISH);
    }
}
