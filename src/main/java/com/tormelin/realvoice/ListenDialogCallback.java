package com.tormelin.realvoice;

import android.app.Dialog;

/**
 * The question before listening over mobile data: going on plays.
 */
class ListenDialogCallback implements DialogUtils.DialogCallback {
	final RealVoiceActivity activity;

	ListenDialogCallback(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(Dialog dialog) {
		activity.togglePlayback();
		activity.listenDialogCallback = null;
	}

	@Override
	public void onCancel(Dialog dialog) {
		activity.listenDialogCallback = null;
	}
}
