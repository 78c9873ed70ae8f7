package com.tormelin.bookread.ndb.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import com.tormelin.R;
import com.tormelin.changdulib.parser.ndb.ResultCallback;

/**
 * The reader's small dialogs: an error message about a book file that cannot be opened, and the
 * question whether to log in first (the callback gets true when the user agrees).
 */
public class NdbErrorDialog {

	private NdbErrorDialog() {
	}

	public static void show(Activity activity, String message) {
		show(activity, message, null);
	}

	/**
	 * Shows the message; the file path, when given, follows it on its own line.
	 */
	public static void show(Activity activity, String message, String path) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		String text = TextUtils.isEmpty(path) ? message : message + "\n" + path;
		new AlertDialog.Builder(activity).setTitle(R.string.hite_humoral).setMessage(text)
				.setPositiveButton(R.string.common_btn_confirm, null).show();
	}

	public static void show(Activity activity, final ResultCallback<Boolean> callback) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(R.string.hite_humoral)
				.setMessage(R.string.please_login)
				.setPositiveButton(R.string.title_btn_login, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onResult(Boolean.TRUE);
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onResult(Boolean.FALSE);
						}
					}
				}).show();
	}
}
