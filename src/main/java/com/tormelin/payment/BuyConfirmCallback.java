/*
 * Confirm action of the chapter buy dialog: it closes the handler's buy dialog if one is open,
 * copies the temporary purchase-hint flag into the stored setting, then sends step 5300.
 */
package com.tormelin.payment;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class BuyConfirmCallback
        implements ChapterBuyDialogs.ActionCallback {
    final PaymentHandler handler;

    BuyConfirmCallback(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void execute() {
        if (this.handler.buyDialog != null) {
            this.handler.buyDialog.dismiss();
        }
        Utils.setPurchaseHintEnabled(Utils.isPurchaseHintTmp());
        this.handler.sendStep(5300);
    }
}
