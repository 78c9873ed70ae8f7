/*
 * Purchase callback that passes results straight to the PaymentHandler and turns a download
 * request into a DownloadData object posted to that handler as message 6800. The URL normally
 * comes from the request. When the handler's entity has status 4 and pay type 12, the URL is
 * instead read from the stored purchase data for the entity's key.
 */
package com.tormelin.payment;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.NdPurchaseData;

class DownloadRequestCallback
        implements PaymentUtils.PurchaseCallback {
    final PaymentHandler handler;

    DownloadRequestCallback(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPurchaseResult(ResultMessage message) {
        this.handler.dispatchResult(message);
    }

    @Override
    public void onDownloadRequested(String downloadUrl, String bookId, int entityType) {
        DownloadData downloadData = new DownloadData();
        if (this.handler.entity.getStatus() == 4 && this.handler.entity.getPayType() == 12) {
            NdPurchaseData purchaseData = NdDataHelper.getPurchaseData(this.handler.entity.getKey());
            // With no stored purchase data or an empty URL, a network-error toast is shown and no
            // message is posted.
            if ((purchaseData == null) || (TextUtils.isEmpty(purchaseData.downloadUrl))) {
                ToastUtil.showToast(R.string.network_error);
                return;
            }
            downloadData.setVoiceName(purchaseData.downloadUrl);
        } else {
            downloadData.setVoiceName(downloadUrl);
        }
        // The fields are filled crosswise: the URL goes into the voice name, the entity's book id
        // into the icon URL, and the bookId argument into the name. DownloadTask passes the entity
        // title as that argument, so code reading message 6800 must expect this mapping.
        downloadData.setIconUrl(this.handler.entity.getBookId());
        downloadData.setName(bookId);
        downloadData.setType(entityType);
        this.handler.sendMessage(this.handler.obtainMessage(6800, downloadData));
    }
}
