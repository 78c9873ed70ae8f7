package com.tormelin.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for a view when its message comes (Utils.showKeyboardDelayed).
 */
public class ShowKeyboardHandler extends Handler {

	private final View who;

	public ShowKeyboardHandler(View who) {
		super(Looper.getMainLooper());
		this.who = who;
	}

	@Override
	public void handleMessage(Message msg) {
		if (who == null)
			return;
		who.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) who.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(who, InputMethodManager.SHOW_IMPLICIT);
	}
}
