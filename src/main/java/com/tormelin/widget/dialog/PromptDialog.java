package com.tormelin.widget.dialog;

import android.content.Context;

/**
 * A {@link ConfirmDialog} whose callback hears the negative (button 1) or positive (button 2)
 * choice and closes the dialog itself.
 */
public class PromptDialog extends ConfirmDialog {

	public interface PromptCallback {
		public void onNegative();

		public void onPositive();
	}

	private PromptCallback callback;

	public PromptDialog(Context context, int titleId, int messageId, int negativeId, int positiveId) {
		super(context, titleId, messageId, negativeId, positiveId);
	}

	public void setPromptCallback(PromptCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onButtonClick(int which) {
		if (callback == null) {
			dismiss();
		} else if (which == android.content.DialogInterface.BUTTON_NEGATIVE) {
			callback.onNegative();
		} else {
			callback.onPositive();
		}
	}
}
