package com.tormelin.util;

import android.app.Activity;
import android.content.Intent;

/**
 * The delayed launch of Utils.postDelayedLaunch: opens the app's start screen from the given
 * screen, unless it closed meanwhile, and closes that screen.
 */
public class NdActionCallback implements Runnable {

	private final Activity activity;

	public NdActionCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity == null || activity.isFinishing())
			return;
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
		activity.finish();
	}
}
