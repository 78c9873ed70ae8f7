/*
 * Drives the batch download result flow. Message what 4302 carries a ResultMessage from
 * DownloadResultListener and is routed by result code. Code 10000 is re-posted as what 4301, which
 * shows a confirm dialog with the message text; CheckToggleListener and DownloadDialogListener
 * handle that dialog's checkbox and buttons.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.zone.chapterdownload.BatchPurchase;

class DownloadMessageHandler extends Handler {
	final TextViewerActivity activity;

	DownloadMessageHandler(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 4301 && msg.obj != null && msg.obj instanceof ResultMessage) {
			ResultMessage message = (ResultMessage) msg.obj;
			View buyTxt = View.inflate(activity, R.layout.dialog_hit_download, null);
			if (buyTxt != null) {
				((TextView) buyTxt.findViewById(R.id.txt_batch_download)).setText(message.getMessage());
				View chk_hint = buyTxt.findViewById(R.id.chk_batch_payment);
				// The checkbox starts selected, so unless it is cleared, doButton2 marks batch
				// purchase as skipped.
				chk_hint.setSelected(true);
				chk_hint.setOnClickListener(new CheckToggleListener(this));
				ConfirmDialog2 dlg = new ConfirmDialog2(activity, R.string.hite_humoral, buyTxt, R.string.cancel, R.string.common_btn_confirm);
				dlg.show();
				dlg.setCallback(new DownloadDialogListener(this, chk_hint, dlg));
			}
		} else if (msg.what == 4302 && msg.obj != null && msg.obj instanceof ResultMessage) {
			ResultMessage resultMessage = (ResultMessage) msg.obj;
			// Code 0 starts the batch task if idle, and -9 only hides the waiting indicator. Any
			// other code goes to BatchPurchase with a callback whose finish does nothing.
			if (resultMessage.getResultCode() == 0) {
				BatchPurchase.startTaskIfIdle();
			} else if (resultMessage.getResultCode() == 10000) {
				sendMessage(obtainMessage(4301, resultMessage));
			} else if (resultMessage.getResultCode() == -9) {
				activity.hideWaiting();
			} else {
				BatchPurchase.dispatchResultMessage(activity, resultMessage, new DownloadPayCallback(this));
			}
		} else {
			super.handleMessage(msg);
		}
	}
}
