package com.tormelin.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.payment.PaymentRunnable;

/**
 * Runs a task off the main thread behind a waiting circle; the circle goes when the task ends or
 * on hideWait.
 */
public class Wait {

	private static ProgressDialog dialog;

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * Shows the waiting circle over activity, runs task on a worker thread, then (on the main
	 * thread) hides the circle and calls task.onFinish().
	 */
	public static void run(final Activity activity, final PaymentRunnable task) {
		hideWait();
		if (activity != null && !activity.isFinishing()) {
			dialog = new ProgressDialog(activity);
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							hideWait();
							task.onFinish();
						}
					});
				}
			}
		}).start();
	}

	public static void hideWait() {
		Runnable hide = new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						// its window is gone already
					}
					dialog = null;
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			hide.run();
		} else {
			HANDLER.post(hide);
		}
	}
}
