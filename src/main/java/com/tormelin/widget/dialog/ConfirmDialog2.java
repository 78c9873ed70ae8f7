package com.tormelin.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A {@link ConfirmDialog} around a view of the caller's, whose callback decides whether the dialog
 * closes (it may keep it open while the view's input is not valid).
 */
public class ConfirmDialog2 extends ConfirmDialog {

	/**
	 * which is DialogInterface.BUTTON_NEGATIVE for button 1 and BUTTON_POSITIVE for button 2.
	 */
	public interface ConfirmDialogCallback {
		public void doButton1(int which);

		public void doButton2(int which);
	}

	private ConfirmDialogCallback callback;

	public ConfirmDialog2(Context context, int titleId, View content, int button1Id, int button2Id) {
		super(context, titleId, content, button1Id, button2Id);
	}

	public void setCallback(ConfirmDialogCallback callback) {
		this.callback = callback;
	}

	public void setConfirmCallback(ConfirmDialogCallback callback) {
		setCallback(callback);
	}

	public void setOnConfirmListener(ConfirmDialogCallback callback) {
		setCallback(callback);
	}

	public void setConfirmListener(ConfirmDialogCallback callback) {
		setCallback(callback);
	}

	public void setDialogListener(ConfirmDialogCallback callback) {
		setCallback(callback);
	}

	public void setOnButtonClickListener(ConfirmDialogCallback callback) {
		setCallback(callback);
	}

	@Override
	protected void onButtonClick(int which) {
		if (callback == null) {
			dismiss();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			callback.doButton1(which);
		} else {
			callback.doButton2(which);
		}
	}
}
