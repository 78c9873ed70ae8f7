package com.tormelin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started screens: with none the app is in the background.
 */
class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	private final ApplicationInit app;

	private int startedCount;

	AppLifecycleCallbacks(ApplicationInit app) {
		this.app = app;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedCount++;
		ApplicationInit.isBackground = false;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (startedCount > 0)
			startedCount--;
		if (startedCount == 0)
			ApplicationInit.isBackground = true;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
