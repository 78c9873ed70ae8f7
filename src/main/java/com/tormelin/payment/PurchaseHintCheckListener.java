/*
 * Check listener that stores the inverse of the checkbox as the temporary purchase-hint flag, so
 * ticking the box turns the hint off. BuyConfirmCallback later copies this flag into the stored
 * setting.
 */
package com.tormelin.payment;

import android.view.View;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class PurchaseHintCheckListener
        implements ChapterBuyDialogs.ViewCheckListener {
    final PaymentHandler handler;

    PurchaseHintCheckListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCheckedChanged(View view, boolean checked) {
        Utils.setPurchaseHintTmp(!checked);
    }
}
