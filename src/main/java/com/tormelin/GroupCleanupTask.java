/*
 * Removes the group's pendingActivityName from its recorded activity names by calling
 * removeActivityName on a background thread.
 */
package com.tormelin;

import android.os.AsyncTask;

class GroupCleanupTask extends AsyncTask<Void, Void, Void> {
	final AbstractActivityGroup group;
	GroupCleanupTask(AbstractActivityGroup group) {
		super();
		this.group = group;
	}
	@Override
	protected Void doInBackground(Void... params) {
		group.removeActivityName(group.pendingActivityName);
		return null;
	}

}
