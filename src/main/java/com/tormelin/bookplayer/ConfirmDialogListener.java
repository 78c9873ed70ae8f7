/*
 * Handles the two buttons of a confirm dialog shown by the listen panel: the second asks the panel
 * to stop the given player if idle and closes the dialog, the first only closes it.
 */
package com.tormelin.bookplayer;

import com.tormelin.widget.dialog.ConfirmDialog;

class ConfirmDialogListener implements ConfirmDialog.ConfirmDialogListener {
	final ListenPanel host;
	final BaseBookPlayer target;
	final ConfirmDialog dialog;

	ConfirmDialogListener(ListenPanel host, BaseBookPlayer target,
			ConfirmDialog dialog) {
		this.host = host;
		this.target = target;
		this.dialog = dialog;
	}

	@Override
	public void doButton2() {
		host.stopPlayerIfIdle(target);
		dialog.dismiss();
	}

	@Override
	public void doButton1() {
		dialog.dismiss();
	}
}
