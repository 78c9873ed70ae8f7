package com.tormelin;

import android.app.Application;

/**
 * Holds the application for the app-wide services that are looked up after the start.
 */
class AppServiceManager {

	private static AppServiceManager instance;

	private Application application;

	static synchronized AppServiceManager getInstance() {
		if (instance == null)
			instance = new AppServiceManager();
		return instance;
	}

	void register(Application app) {
		application = app;
	}

	Application getApplication() {
		return application;
	}
}
