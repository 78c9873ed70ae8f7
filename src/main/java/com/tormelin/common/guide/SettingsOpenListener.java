/*
 * Dialog button handler that opens this app's system details settings page, logs an event, clears
 * GuideActivity's dialog-showing flag and closes the dialog.
 */
package com.tormelin.common.guide;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.tormelin.StatisticsHelper;
import com.tormelin.util.Utils;

class SettingsOpenListener implements View.OnClickListener {

	final GuideActivity activity;
	final Dialog dialog;

	SettingsOpenListener(GuideActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Does nothing unless Utils.hasDebugFlags accepts the view's hash code with 1000.
		if (!Utils.hasDebugFlags(v.hashCode(), 1000))
			return;

		StatisticsHelper.onEvent(activity, "SQ-SZ-001");

		Uri packageUri = Uri.parse("package:" + activity.getPackageName());
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
		// Request code 265 identifies this launch in the result the activity receives on return.
		activity.startActivityForResult(intent, 265);

		activity.permissionDialogShowing = false;
		dialog.dismiss();
	}
}
