/*
 * Button handler for a dialog shown by GuideActivity: it logs an event, dismisses the dialog,
 * clears the activity's dialog-showing flag and finishes the activity.
 */
package com.tormelin.common.guide;

import android.app.Dialog;
import android.view.View;

import com.tormelin.StatisticsHelper;
import com.tormelin.util.Utils;

class ExitConfirmListener implements View.OnClickListener {

	final GuideActivity activity;
	final Dialog dialog;

	ExitConfirmListener(GuideActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens unless Utils.hasDebugFlags accepts the view's hash code with 1000.
		if (!Utils.hasDebugFlags(v.hashCode(), 1000))
			return;

		StatisticsHelper.onEvent(activity, "SQ-SZ-002");

		dialog.dismiss();

		activity.permissionDialogShowing = false;
		activity.finish();
	}
}
