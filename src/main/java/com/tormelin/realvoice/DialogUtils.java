package com.tormelin.realvoice;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.tormelin.R;
import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * The dialogs of the voice player.
 */
public class DialogUtils {
	/** The book comes from the partner's audio library (set by RealVoiceActivity). */
	public static boolean isXimalaya;

	/** What a dialog's buttons do. */
	public interface DialogCallback {
		public void onConfirm(Dialog dialog);

		public void onCancel(Dialog dialog);

		public default void onShow(Dialog dialog) {
		}

		public default void dismissDialog(Dialog dialog) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Asks before listening over mobile data. Going on records the book (bookKey) as allowed, so
	 * that it is not asked again; content is shown under the message when not null.
	 */
	public static Dialog showListenDialog(Activity activity, int messageId, int cancelId, int confirmId,
			final DialogCallback callback, View content, final String bookKey) {
		final ConfirmDialog dialog = content == null
				? new ConfirmDialog(activity, R.string.hite_humoral, messageId, cancelId, confirmId)
				: new ConfirmDialog(activity, R.string.hite_humoral, content, cancelId, confirmId);
		dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void doButton1() {
				callback.dismissDialog(dialog);
				callback.onCancel(dialog);
			}

			@Override
			public void doButton2() {
				VoiceConfig.setMobileAllowed(bookKey);
				callback.dismissDialog(dialog);
				callback.onConfirm(dialog);
			}
		});
		dialog.show();
		callback.onShow(dialog);
		return dialog;
	}
}
