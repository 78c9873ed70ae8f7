package com.tormelin;

import android.os.AsyncTask;

/**
 * Runs the background start work through an AsyncTask, on systems without the shared pool.
 */
class BackgroundInitAsyncTask extends AsyncTask<Void, Void, Void> {

	private final ApplicationInit app;

	private final Runnable task;

	BackgroundInitAsyncTask(ApplicationInit app, Runnable task) {
		this.app = app;
		this.task = task;
	}

	@Override
	protected Void doInBackground(Void... params) {
		task.run();
		return null;
	}
}
