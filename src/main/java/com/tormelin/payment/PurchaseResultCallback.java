/*
 * Purchase callback used after a buy request. It updates the handler's entity from the result,
 * passes the result to the handler and hides the waiting indicator; download requests are ignored.
 */
package com.tormelin.payment;

import com.tormelin.BaseActivity;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadData;

class PurchaseResultCallback
        implements PaymentUtils.PurchaseCallback {
    final PaymentHandler handler;

    PurchaseResultCallback(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPurchaseResult(ResultMessage message) {
        // Only an entity with pay type 0 takes its pay type from the result. The handler's source
        // folder is then derived from that type through DownloadData.categoryDir.
        if ((message != null) && (this.handler.entity.getPayType() == 0)) {
            int type = message.getType();
            this.handler.entity.setPayType(type);
            this.handler.source = DownloadData.categoryDir(type);
        }
        if (message != null) {
            this.handler.entity.setCallbackUrl(message.getCallbackUrl());
            this.handler.dispatchResult(message);
        }
        // Runs even for a null message, so the waiting indicator is hidden on every call when the
        // activity is a BaseActivity.
        if ((this.handler.activity instanceof BaseActivity)) {
            ((BaseActivity) this.handler.activity).hideWaiting();
        }
    }

    @Override
    public void onDownloadRequested(String downloadUrl, String bookId, int entityType) {
    }
}
