package com.tormelin.bugs;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard comes up and goes down: the system has no such event, so
 * it watches how much of the window the keyboard leaves visible.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	/** Told of the keyboard's coming and going. */
	public interface KeyboardListener {
		void onKeyboardShow();

		void onKeyboardHide();
	}

	private final View root;

	private KeyboardListener listener;

	private boolean shown;

	public KeyboardHelper(Activity activity) {
		root = activity.getWindow().getDecorView();
		root.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setStateListener(KeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);
		int height = root.getRootView().getHeight();
		// More than a quarter of the window hidden: the keyboard is up.
		boolean nowShown = height > 0 && height - visible.bottom > height / 4;
		if (nowShown == shown)
			return;
		shown = nowShown;
		if (listener != null) {
			if (shown)
				listener.onKeyboardShow();
			else
				listener.onKeyboardHide();
		}
	}

	public boolean isKeyboardShown() {
		return shown;
	}

	/** Stops watching; call when the screen goes. */
	public void release() {
		root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		listener = null;
	}
}
