package com.tormelin.tips;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

/**
 * A tip that is shown until the user has confirmed it once; the confirmation is kept in the
 * "tips" preferences.
 */
public class TipsDialog {

	/** Hears the confirmation of a tip. */
	public interface OnActionListener {
		public void onAction();
	}

	private final Context context;
	private final TipsType type;

	public TipsDialog(Context context, TipsType type) {
		this.context = context;
		this.type = type;
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("tips", Context.MODE_PRIVATE);
	}

	/** True until the tip has been confirmed. */
	public boolean needShow() {
		return !preferences().getBoolean(type.name(), false);
	}

	public boolean shouldShow() {
		return needShow();
	}

	public boolean isNeedShow() {
		return needShow();
	}

	/**
	 * Shows the tip; confirming it marks it shown for good.
	 */
	public void show(final TipsListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(type.messageId)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						preferences().edit().putBoolean(type.name(), true).apply();
						if (listener != null) {
							listener.onConfirm();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onCancel();
						}
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
						if (listener != null) {
							listener.onKey(keyCode, event);
						}
						return false;
					}
				})
				.create();
		dialog.show();
	}

	public void setCallback(TipsListener listener) {
		show(listener);
	}

	/** Shows the tip; action hears the confirmation. */
	public void setOnActionListener(final OnActionListener action) {
		show(new TipsListener() {
			@Override
			public void onKey(int keyCode, KeyEvent event) {
			}

			@Override
			public void onConfirm() {
				if (action != null) {
					action.onAction();
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}
}
