/*
 * Click listener that closes its wizard through WizardHelper.dismissWizard, whatever view was
 * clicked.
 */
package com.tormelin.common.guide;

import android.view.View;

import com.tormelin.common.guide.WizardHelper.Wizard;

final class WizardCloseClickListener implements View.OnClickListener {
	final Wizard wizard;

	WizardCloseClickListener(Wizard wizard) {
		this.wizard = wizard;
	}

	public void onClick(View v) {
		WizardHelper.dismissWizard(wizard);
	}
}
