package com.tormelin.ui.dialog;

import android.content.Context;

import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * A {@link ConfirmDialog} with only the confirm button; its listener hears doButton2.
 */
public class TipDialog extends ConfirmDialog {

	public TipDialog(Context context, int titleId, int messageId, int buttonId) {
		super(context, titleId, messageId, 0, buttonId);
	}
}
