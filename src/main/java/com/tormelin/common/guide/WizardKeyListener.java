/*
 * Key listener on a wizard view: Back and Menu close the wizard through WizardHelper.dismissWizard
 * and are consumed; other keys return false and pass on.
 */
package com.tormelin.common.guide;

import android.view.KeyEvent;
import android.view.View;

import com.tormelin.common.guide.WizardHelper.Wizard;

final class WizardKeyListener implements View.OnKeyListener {
	final Wizard wizard;
	WizardKeyListener(Wizard wizard) {
		this.wizard = wizard;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			WizardHelper.dismissWizard(wizard);
			return true;
		}
		return false;
	}
}
