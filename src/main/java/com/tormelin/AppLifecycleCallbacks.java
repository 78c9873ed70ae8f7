package com.tormelin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.home.Changdu;
import com.tormelin.splash.ForeGroundSplashActivity;

/**
 * Counts the started screens: with none the app is in the background. When the app comes back
 * to the foreground after its home screen was up, the splash is shown over it.
 */
class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	private final ApplicationInit app;

	private int startedCount;

	private boolean homeStarted;

	private boolean wentBackground;

	AppLifecycleCallbacks(ApplicationInit app) {
		this.app = app;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (activity instanceof Changdu)
			homeStarted = true;
		if (startedCount == 0 && wentBackground && homeStarted && !(activity instanceof ForeGroundSplashActivity)) {
			wentBackground = false;
			activity.startActivity(new Intent(app, ForeGroundSplashActivity.class));
		}
		startedCount++;
		ApplicationInit.isBackground = false;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (startedCount > 0)
			startedCount--;
		if (startedCount == 0) {
			ApplicationInit.isBackground = true;
			wentBackground = true;
		}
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
