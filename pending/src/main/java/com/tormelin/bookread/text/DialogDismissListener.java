package com.tormelin.bookread.text;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

/**
 * Confirm action of the buy dialog.
 */
class DialogDismissListener implements ChapterBuyDialogs.ActionCallback {
	final ChargeDataCallback callback;

	DialogDismissListener(ChargeDataCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onConfirm() {
		// Clears the reference set in handleResponse, closes dialog and waiting state, saves the
		// hint choice, then retries the page turn.
		callback.loadThread.activity.chapterBuyHelper = null;
		if (callback.loadThread.activity.waitingDialog != null) {
			callback.loadThread.activity.waitingDialog.dismiss();
		}
		callback.loadThread.activity.hideWaiting();
		if (callback.loadThread.activity.textDraw != null) {
			callback.loadThread.activity.textDraw.redraw();
		}
		Utils.setPurchaseHintEnabled(Utils.isPurchaseHintTmp());
		callback.loadThread.activity.gotoNextPage(false, callback.loadThread.autoScroll, callback.loadThread.autoPlayBook, callback.loadThread.needAnim, callback.info != null ? callback.info.isForceLoadNextChapter() : false);
	}
}
