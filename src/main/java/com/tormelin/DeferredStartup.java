package com.tormelin;

/**
 * Work of the start that waits until the main process is set up: the X5 web view engine.
 */
class DeferredStartup {

	private static final long DELAY_MS = 2000;

	static void run(final ApplicationInit app) {
		ApplicationInit.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				app.initX5Environment();
			}
		}, DELAY_MS);
	}
}
