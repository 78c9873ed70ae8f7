package com.tormelin.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * A {@link ConfirmDialog} whose listener hears which button closed it.
 */
public class MessageConfirmDialog extends ConfirmDialog {

	public interface OnConfirmDialogClickListener {
		/** isOk is true for the confirm button (button 2). */
		public void onConfirmDialogClick(MessageConfirmDialog dialog, boolean isOk);
	}

	private OnConfirmDialogClickListener confirmListener;

	public MessageConfirmDialog(Context context, String title, String message, String button1, String button2) {
		super(context, title, message, button1, button2);
	}

	public void setConfirmListener(OnConfirmDialogClickListener listener) {
		confirmListener = listener;
	}

	@Override
	protected void onButtonClick(int which) {
		if (confirmListener != null) {
			confirmListener.onConfirmDialogClick(this, which == DialogInterface.BUTTON_POSITIVE);
		}
		super.onButtonClick(which);
	}
}
