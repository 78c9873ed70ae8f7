package com.tormelin.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

/**
 * The "please wait" dialog of a screen.
 */
public class WaitingDialog extends ProgressDialog {

	private final Activity activity;

	public WaitingDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
	}

	public WaitingDialog cancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	/** With true, a back press cancels the wait and goes back on the screen too. */
	public WaitingDialog cancelByListener(boolean byListener) {
		if (byListener) {
			setCancelable(true);
			setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (!activity.isFinishing())
						activity.onBackPressed();
				}
			});
		} else {
			setOnCancelListener(null);
		}
		return this;
	}

	public WaitingDialog message(int resId) {
		if (resId != 0)
			setMessage(activity.getString(resId));
		return this;
	}

	/** A bar with the progress instead of the spinner; set before the dialog shows. */
	public void setShowProgress(boolean showProgress) {
		setIndeterminate(!showProgress);
		setProgressStyle(showProgress ? STYLE_HORIZONTAL : STYLE_SPINNER);
	}

	/**
	 * Shows the dialog, with the text resId when it is a resource id; the screens also pass 0 and
	 * 1 here (the kind of wait), which carry no text. Called from a worker thread, it shows on the
	 * screen's thread.
	 */
	public void show(final int resId) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					show(resId);
				}
			});
			return;
		}
		if ((resId >>> 24) != 0)
			message(resId);
		if (!activity.isFinishing() && !isShowing())
			show();
	}

	/** Shows the dialog while task runs off the main thread. */
	public void show(final Runnable task) {
		show(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hide();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void hide() {
		if (isShowing())
			dismiss();
	}
}
