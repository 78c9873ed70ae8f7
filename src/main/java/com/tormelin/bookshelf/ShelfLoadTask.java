/*
 * Scans the activity's cache directory in the background, using a filter built from the activity's
 * file filter, then refreshes the shelf on the main thread.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

import java.io.File;

class ShelfLoadTask extends AsyncTask<File, Void, Boolean>{

	final BookShelfActivity activity;
	
	ShelfLoadTask(BookShelfActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(File... params)
	{
		return loadShelf(params);
	}

	@Override
	protected void onPostExecute(Boolean loaded)
	{
		onLoaded(loaded);
	}

	protected Boolean loadShelf(File... params)
	{
		return BookShelfPaths.scanShelf(activity.cacheDir, new NeedDisplayFileFilter(activity.fileFilter));
	}

	protected void onLoaded(Boolean loaded)
	{
		// The refresh runs only once the activity is initialized and the scan has reported true; a
		// false result skips it.
		if (activity.hasInitialized && loaded)
			activity.refreshBookShelf();
	}
}
