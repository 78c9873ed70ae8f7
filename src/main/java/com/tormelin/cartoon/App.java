/*
 * Application subclass whose onCreate only defers to the framework default.
 */
package com.tormelin.cartoon;

import android.app.Application;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
