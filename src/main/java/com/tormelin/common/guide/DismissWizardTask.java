package com.tormelin.common.guide;

import com.tormelin.common.guide.WizardHelper.WizardState;

final class DismissWizardTask implements Runnable {
	final WizardState wizardEntry;
	DismissWizardTask(WizardState wizardEntry) {
		this.wizardEntry = wizardEntry;
	}

	public void run() {
		// Skips a missing or invalid entry. Exceptions thrown by dismiss are swallowed.
		if (wizardEntry == null || wizardEntry.isInvalid())
			return;

		try {
			wizardEntry.popup.dismiss();
		} catch (Exception ignored) {
		}
	}
}
