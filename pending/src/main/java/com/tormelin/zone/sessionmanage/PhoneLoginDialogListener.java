/*
 * Maps the two buttons of a PromptDialog on the phone login screen to actions chosen by the action
 * code passed in.
 */
package com.tormelin.zone.sessionmanage;

import com.tormelin.widget.dialog.PromptDialog;

class PhoneLoginDialogListener implements PromptDialog.PromptCallback {

	final PhoneLoginActivity activity;
	final int action;
	final PromptDialog dialog;

	PhoneLoginDialogListener(PhoneLoginActivity act, int whatAction,
			final PromptDialog dia) {
		this.activity = act;
		action = whatAction;
		dialog = dia;
	}

	/**
	 * Action 1 closes the whole activity before dismissing; any other action only dismisses.
	 */
	@Override
	public void onNegative() {
		if (action == 1)
			activity.finish();
		dialog.dismiss();
	}

	/**
	 * For action 0 the dialog is not dismissed here; codes other than 0 and 1 do nothing.
	 */
	@Override
	public void onPositive() {
		if (action == 0) {
			activity.doConfirmedAction();
		} else if (action == 1) {
			dialog.dismiss();
		}
	}

}
