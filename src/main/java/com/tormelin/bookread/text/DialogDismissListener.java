/*
 * On confirm, undoes the dialog state ChargeDataCallback set up, commits the checkbox choice, then
 * pages forward past the chapter whose index ChapterLoadThread stepped back. Each constructor
 * fills only the fields its role uses.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

/**
 * Confirm action of the buy dialog, or, built with a dialog id, the dismiss listener that drops
 * that managed dialog.
 */
class DialogDismissListener implements ChapterBuyDialogs.ActionCallback, DialogInterface.OnDismissListener {
	final ChargeDataCallback callback;
	final TextViewerActivity activity;
	final int dialogId;

	DialogDismissListener(ChargeDataCallback callback) {
		this.callback = callback;
		this.activity = null;
		this.dialogId = 0;
	}

	DialogDismissListener(TextViewerActivity activity, int dialogId) {
		this.callback = null;
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.activity.removeDialog(this.dialogId);
	}

	@Override
	public void execute() {
		// Clears the helper reference that ChargeDataCallback stored, then dismisses the buy
		// dialog held in waitingDialog.
		callback.loadThread.activity.chapterBuyHelper = null;
		if (callback.loadThread.activity.waitingDialog != null) {
			callback.loadThread.activity.waitingDialog.dismiss();
		}
		callback.loadThread.activity.hideWaiting();
		if (callback.loadThread.activity.textDraw != null) {
			callback.loadThread.activity.textDraw.redraw();
		}
		// Commits the flag set by DialogCheckListener, so a checked box turns the purchase hint
		// off.
		Utils.setPurchaseHintEnabled(Utils.isPurchaseHintTmp());
		// Force-load comes from the charge info and is false without it.
		callback.loadThread.activity.gotoNextPage(false, callback.loadThread.autoScroll, callback.loadThread.autoPlayBook, callback.loadThread.needAnim, callback.info != null ? callback.info.isForceLoadNextChapter() : false);
	}
}
