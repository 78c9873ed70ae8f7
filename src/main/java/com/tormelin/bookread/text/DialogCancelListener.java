/*
 * Serves two roles chosen by the constructor. accept is the buy dialog's cancel action and needs
 * the ChargeDataCallback. onCancel removes a managed dialog and needs the activity and dialog id.
 * Each constructor fills only the fields of its own role.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;
import android.view.View;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class DialogCancelListener implements ChapterBuyDialogs.ViewCallback, DialogInterface.OnCancelListener {
	final ChargeDataCallback callback;
	final TextViewerActivity activity;
	final int dialogId;

	DialogCancelListener(ChargeDataCallback callback) {
		this.callback = callback;
		this.activity = null;
		this.dialogId = 0;
	}

	DialogCancelListener(TextViewerActivity activity, int dialogId) {
		this.callback = null;
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.removeDialog(this.dialogId);
	}

	@Override
	public void accept(View v) {
		callback.loadThread.activity.hideWaiting();
		if (callback.loadThread.activity.textDraw != null) {
			callback.loadThread.activity.textDraw.setWaiting(false);
			callback.loadThread.activity.textDraw.redraw();
		}
		Utils.setPurchaseHintEnabled(true);
		Utils.setPurchaseHintTmp(true);

		// The listen notification is shown again only while repaintHandler has a pending what 0
		// and a TTS player exists.
		if (callback.loadThread.activity.repaintHandler != null && callback.loadThread.activity.repaintHandler.hasMessages(0)
				&& callback.loadThread.activity.ttsPlayer != null) {
			callback.loadThread.activity.ttsPlayer.showListenNotification();
		}
	}
}
