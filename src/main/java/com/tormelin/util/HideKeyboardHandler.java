package com.tormelin.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of a view when its message comes (Utils.hideKeyboardDelayed).
 */
public class HideKeyboardHandler extends Handler {

	private final View who;

	public HideKeyboardHandler(View who) {
		super(Looper.getMainLooper());
		this.who = who;
	}

	@Override
	public void handleMessage(Message msg) {
		if (who == null)
			return;
		InputMethodManager inputManager = (InputMethodManager) who.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(who.getWindowToken(), 0);
	}
}
