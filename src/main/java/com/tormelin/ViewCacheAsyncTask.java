package com.tormelin;

import android.os.AsyncTask;

/**
 * Loads a view cache through an AsyncTask, on systems without the shared pool.
 */
class ViewCacheAsyncTask extends AsyncTask<Void, Void, Void> {

	private final Runnable task;

	ViewCacheAsyncTask(Runnable task) {
		this.task = task;
	}

	@Override
	protected Void doInBackground(Void... params) {
		task.run();
		return null;
	}
}
