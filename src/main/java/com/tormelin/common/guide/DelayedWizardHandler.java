/*
 * Handler that, on any message, shows the wizard held by its DelayedWizardTask, passing that
 * task's activity and callback along.
 */
package com.tormelin.common.guide;

import android.os.Handler;
import android.os.Message;

class DelayedWizardHandler extends Handler {
	final DelayedWizardTask task;
	DelayedWizardHandler(DelayedWizardTask task) {
		super();
		this.task = task;
	}

	public void handleMessage(Message msg) {
		WizardHelper.displayWizard(task.activity, task.wizard, task.listener);
	}
}
