package com.tormelin.realvoice.service;

import android.app.Dialog;

import com.tormelin.realvoice.DialogUtils;

/**
 * Confirming resets playback and plays the chapter. Cancelling schedules a stop with no
 * delay.
 */
class BookLoadDialogCallback implements DialogUtils.DialogCallback {
	final BookLoadPullListener bookLoad;

	BookLoadDialogCallback(BookLoadPullListener bookLoad) {
		this.bookLoad = bookLoad;
	}

	@Override
	public void dismissDialog(Dialog dialog) {
		// dialog must be non-null here, unlike in onConfirm.
		dialog.dismiss();
	}

	@Override
	public void onConfirm(Dialog dialog) {
		bookLoad.service.resetPlayback();
		this.bookLoad.service.voiceControl.play();
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public void onCancel(Dialog dialog) {
		this.bookLoad.service.scheduleStop(0L);
	}
}
