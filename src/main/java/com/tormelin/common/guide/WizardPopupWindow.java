/*
 * Popup that needs two dismiss calls for menu_first when its root view holds views tagged "first"
 * and "reader": the first call hides "first" and shows "reader", and the next one closes the
 * popup. Any other wizard, or a root without both tags, closes at once.
 */
package com.tormelin.common.guide;

import android.view.View;
import android.widget.PopupWindow;

import com.tormelin.common.guide.WizardHelper.Wizard;

final class WizardPopupWindow extends PopupWindow {
	final View rootView;
	final Wizard wizard;

	WizardPopupWindow(View contentView, int width, int height, boolean focusable, View rootView, Wizard wizard) {
		super(contentView, width, height, focusable);
		this.rootView = rootView;
		this.wizard = wizard;
	}

	@Override
	public void dismiss() {
		View reader = rootView.findViewWithTag("reader");
		View first = rootView.findViewWithTag("first");

		if (first == null || reader == null) {
			super.dismiss();
			return;
		}

		if (wizard != Wizard.menu_first) {
			super.dismiss();
		} else if (wizard == Wizard.menu_first && first.getVisibility() == View.GONE) {
			super.dismiss();
		} else {
			first.setVisibility(View.GONE);
			if (reader != null) {
				reader.setVisibility(View.VISIBLE);
			}
		}
	}
}
