/*
 * Runnable that shows a wizard at once on whichever thread runs it, handing its stored activity,
 * wizard and callback to WizardHelper.displayWizard; DelayedWizardTask is the delayed counterpart.
 */
package com.tormelin.common.guide;

import android.app.Activity;

import com.tormelin.common.guide.WizardHelper.Wizard;
import com.tormelin.common.guide.WizardHelper.WizardCallback;

final class ImmediateWizardTask implements Runnable {
	final Activity activity;
	final Wizard wizard;
	final WizardCallback listener;
	ImmediateWizardTask(Activity activity, Wizard wizard, WizardCallback listener) {
		this.activity = activity;
		this.wizard = wizard;
		this.listener = listener;
	}

	public void run() {
		WizardHelper.displayWizard(activity, wizard, listener);
	}
}
