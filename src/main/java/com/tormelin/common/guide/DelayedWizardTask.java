/*
 * Runnable that schedules a wizard to show later: run posts an empty message to a new
 * DelayedWizardHandler, which calls WizardHelper.displayWizard after delayMillis.
 */
package com.tormelin.common.guide;

import android.app.Activity;

import com.tormelin.common.guide.WizardHelper.Wizard;
import com.tormelin.common.guide.WizardHelper.WizardCallback;

final class DelayedWizardTask implements Runnable {
	final Activity activity;
	final Wizard wizard;
	final WizardCallback listener;
	final int delayMillis;

	DelayedWizardTask(Activity activity, Wizard wizard, WizardCallback listener, int delayMillis) {
		this.activity = activity;
		this.wizard = wizard;
		this.listener = listener;
		this.delayMillis = delayMillis;
	}

	public void run() {
		// The no-argument Handler binds to the calling thread's Looper, so run must execute on a
		// thread that has one.
		new DelayedWizardHandler(this).sendEmptyMessageDelayed(0, delayMillis);
	}
}
