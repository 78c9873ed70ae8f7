/*
 * Callback for the dialog built in SingleBuyActivity.showBatchDownloadDialog. The first button
 * cancels the dialog and closes the activity. The second button saves the skip flag and starts
 * payment with the stored url.
 */
package com.tormelin.comic.singlebuy;

import android.view.View;

import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.zone.chapterdownload.BatchPurchase;

class HitDialogListener implements ConfirmDialog2.ConfirmDialogCallback {
	final SingleBuyActivity activity;
	final ConfirmDialog2 dialog;
	final View paymentCheckBox;
	final String url;
	HitDialogListener(SingleBuyActivity _this, ConfirmDialog2 dialog, View paymentCheckBox, String url) {
		activity = _this;
		this.dialog = dialog;
		this.paymentCheckBox = paymentCheckBox;
		this.url = url;
	}
	@Override
	public void doButton1(int button) {
		dialog.cancel();
		activity.finish();
	}

	@Override
	public void doButton2(int button) {
		// A null checkbox counts as unticked, so the dialog will be shown again next time.
		BatchPurchase.setBatchPurchaseSkipped(null != paymentCheckBox && paymentCheckBox.isSelected());
		activity.requestPayment(url);
	}
}
