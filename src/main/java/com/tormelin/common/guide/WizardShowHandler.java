/*
 * Handler that builds and shows a one-time wizard popup over an anchor view when it receives a
 * message. Only viewpager_lr and back_right produce a view; each is marked shown through
 * WizardHelper before the popup appears, and the popup closes through PopupClickDismissListener or
 * PopupKeyDismissListener.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.tormelin.R;
import com.tormelin.common.guide.WizardHelper.Wizard;

final class WizardShowHandler extends Handler {
	final Activity activity;
	final View anchorView;
	final Wizard wizard;
	WizardShowHandler(Activity activity, View anchorView, Wizard wizard) {
		super();
		this.activity = activity;
		this.anchorView = anchorView;
		this.wizard = wizard;
	}

	public void handleMessage(Message message) {
		// Without a window token no popup can show, so the guide is neither built nor marked shown.
		if (activity == null || anchorView == null || anchorView.getWindowToken() == null)
			return;

		// Returns early when the guide was shown before, so it is built only once.
		if (WizardHelper.isWizardShown(wizard))
			return;

		try {
			View wizardView = null;
			// Any other wizard leaves wizardView null and returns without a popup.
			switch (wizard) {
				case viewpager_lr:
					wizardView = WizardHelper.createViewPagerView(activity);
					WizardHelper.markWizardShown(Wizard.viewpager_lr);
					break;
				case back_right:
					wizardView = WizardHelper.createBackRightView(activity);
					WizardHelper.markWizardShown(Wizard.back_right);
					break;
				default:
					break;
			}

			if (wizardView == null)
				return;

			// The mark is already written, so if a later step throws, the swallowed exception
			// still leaves the guide counted as shown.
			PopupWindow popupWindow = new PopupWindow(wizardView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Focus lets the wizard view receive the Back and Menu keys handled by the key
			// listener below.
			wizardView.setFocusable(true);

			wizardView.setFocusableInTouchMode(true);

			View closeBtn = wizardView.findViewById(R.id.btnWizardClose);
			// Without a btnWizardClose view, a tap anywhere on the wizard closes it.
			if (closeBtn == null) {
				closeBtn = wizardView;
			}
			closeBtn.setOnClickListener(new PopupClickDismissListener(this, popupWindow));

			wizardView.setOnKeyListener(new PopupKeyDismissListener(this, popupWindow));
		} catch (Exception ignored) {
		}
	}
}
