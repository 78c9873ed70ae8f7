package com.tormelin;

import android.os.AsyncTask;

/**
 * Records a new child in the group's stack (pushActivityName) off the main thread, with the key and class captured at
 * construction.
 */
class DestroyActivityTask extends AsyncTask<Void, Void, Void> {
	final AbstractActivityGroup group;
	final String key;
	final Class activityClass;
	
	DestroyActivityTask(AbstractActivityGroup group, String key, Class activityClass) {
		super();
		this.group = group;
		this.key = key;
		this.activityClass = activityClass;
	}
	@Override
	protected Void doInBackground(Void... params) {
		group.pushActivityName(key, activityClass);
		return null;
	}

}
