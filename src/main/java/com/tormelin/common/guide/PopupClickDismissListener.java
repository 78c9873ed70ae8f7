/*
 * Click listener that WizardShowHandler sets on a wizard's close button or whole view; a click
 * dismisses the popup, or does nothing when the window is null.
 */
package com.tormelin.common.guide;

import android.view.View;
import android.widget.PopupWindow;

class PopupClickDismissListener implements View.OnClickListener {
	final WizardShowHandler outerHandler;
	final PopupWindow window;

	PopupClickDismissListener(WizardShowHandler outerHandler, PopupWindow window) {
		this.outerHandler = outerHandler;
		this.window = window;
	}

	public void onClick(View v) {
		if (window != null) {
			window.dismiss();
		}
	}
}
