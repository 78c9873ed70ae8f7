/*
 * Handles a two-button dialog: the second button stops playback, hides the notification, closes
 * the dialog and ends listening, while the first does nothing here.
 */
package com.tormelin.bookplayer;

import com.tormelin.widget.dialog.ConfirmDialog2;

class SeekDialogListener implements ConfirmDialog2.ConfirmDialogCallback {
	final ListenPanel host;
	final ConfirmDialog2 dialog;

	SeekDialogListener(ListenPanel host, ConfirmDialog2 dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public void doButton1(int requestCode) {
	}

	@Override
	public void doButton2(int requestCode) {
		host.stopPlayback();
		host.listenCallback.onHideNotification();
		dialog.dismiss();
		host.listenCallback.onStopListen();
	}
}
