/*
 * Key listener for a wizard popup that WizardShowHandler attaches to the wizard view.
 */
package com.tormelin.common.guide;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupKeyDismissListener implements View.OnKeyListener {
	final WizardShowHandler outerHandler;
	final PopupWindow window;

	PopupKeyDismissListener(WizardShowHandler outerHandler, PopupWindow window) {
		this.outerHandler = outerHandler;
		this.window = window;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back and Menu dismiss the window if there is one and are consumed; every other key
		// returns false and passes on.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			if (window != null) {
				window.dismiss();
			}
			return true;
		}
		return false;
	}
}
