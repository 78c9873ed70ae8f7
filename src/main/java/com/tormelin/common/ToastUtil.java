package com.tormelin.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.changdulib.env.LibEnvironment;

/**
 * Shows short messages from any thread. A new message replaces the one on screen.
 */
public class ToastUtil {

	private static Handler handler;

	private static Toast current;

	/**
	 * Binds the messages to the main thread; called early, and again on need.
	 */
	public static synchronized void init() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	public static void show(int resId) {
		show(getString(resId));
	}

	public static void show(String text) {
		show(text, Gravity.NO_GRAVITY, Toast.LENGTH_SHORT);
	}

	/**
	 * The string resId formatted with args.
	 */
	public static void show(int resId, Object... args) {
		Context context = LibEnvironment.getContext();
		show(context == null ? null : context.getString(resId, args));
	}

	public static void show(int resId, int gravity, int duration) {
		show(getString(resId), gravity, duration);
	}

	/**
	 * Shows text at gravity (NO_GRAVITY keeps the default place) for duration (Toast.LENGTH_...).
	 */
	public static void show(final String text, final int gravity, final int duration) {
		final Context context = LibEnvironment.getContext();
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		init();
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (current != null) {
					current.cancel();
				}
				current = Toast.makeText(context, text, duration);
				if (gravity != Gravity.NO_GRAVITY) {
					current.setGravity(gravity, 0, 0);
				}
				current.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			handler.post(task);
		}
	}

	public static void showToast(int resId) {
		show(resId);
	}

	public static void showToast(String text) {
		show(text);
	}

	public static void showToast(int resId, Object... args) {
		show(resId, args);
	}

	public static void showToast(Context context, String text) {
		show(text);
	}

	public static void showToast(int resId, int gravity, int duration) {
		show(resId, gravity, duration);
	}

	public static void showToast(String text, int gravity, int duration) {
		show(text, gravity, duration);
	}

	public static void showText(String text) {
		show(text);
	}

	public static void showToastText(String text) {
		show(text);
	}

	public static void showError(String text) {
		show(text);
	}

	public static void showMessage(int resId) {
		show(resId);
	}

	public static void showMessage(String text) {
		show(text);
	}

	public static void showMessage(int resId, Object... args) {
		show(resId, args);
	}

	public static void showRes(int resId) {
		show(resId);
	}

	public static void showRes(int resId, int gravity, int duration) {
		show(resId, gravity, duration);
	}

	public static void showToastRes(int resId) {
		show(resId);
	}

	public static void showErrorRes(int resId) {
		show(resId);
	}

	public static void showInfoRes(int resId) {
		show(resId);
	}

	public static void showResource(int resId) {
		show(resId);
	}

	public static void showInfo(int resId) {
		show(resId);
	}

	public static void showSuccess(int resId) {
		show(resId);
	}

	public static void showShort(int resId) {
		show(resId);
	}

	public static void showWarningToast(int resId) {
		show(resId);
	}

	public static void showLong(String text) {
		show(text, Gravity.NO_GRAVITY, Toast.LENGTH_LONG);
	}

	public static void showLongToast(int resId) {
		show(getString(resId), Gravity.NO_GRAVITY, Toast.LENGTH_LONG);
	}

	public static void showWithGravity(int resId, int gravity, int duration) {
		show(resId, gravity, duration);
	}

	public static void showAtGravity(int resId, int gravity, int duration) {
		show(resId, gravity, duration);
	}

	private static String getString(int resId) {
		Context context = LibEnvironment.getContext();
		return context == null || resId == 0 ? null : context.getString(resId);
	}
}
