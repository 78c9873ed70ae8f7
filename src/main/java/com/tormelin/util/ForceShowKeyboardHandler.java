package com.tormelin.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for a view once more, forced, when its message comes: the first try of
 * Utils.forceShowKeyboard may come before the view's window has the focus.
 */
public class ForceShowKeyboardHandler extends Handler {

	private final View who;

	public ForceShowKeyboardHandler(View who) {
		super(Looper.getMainLooper());
		this.who = who;
	}

	@Override
	public void handleMessage(Message msg) {
		if (who == null)
			return;
		who.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) who.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(who, InputMethodManager.SHOW_FORCED);
	}
}
