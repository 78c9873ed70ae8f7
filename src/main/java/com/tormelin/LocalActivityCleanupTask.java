/*
 * Destroys one embedded activity of a LocalActivityManager, then removes its leftover record from
 * the manager's private collections by reflection. The background step does nothing; all the work
 * runs in onPostExecute on the main thread once the task finishes.
 */
package com.tormelin;

import android.app.LocalActivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.changdulib.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

final class LocalActivityCleanupTask extends AsyncTask<Void, Void, Void> {

	final LocalActivityManager manager;

	final String activityId;

	final boolean finishFlag;

	LocalActivityCleanupTask(LocalActivityManager manager, String activityId,
			boolean finishFlag) {
		super();
		this.manager = manager;
		this.activityId = activityId;
		this.finishFlag = finishFlag;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
	
	protected void removeActivityRecord(Void result) {
		// A null manager or an empty id turns the whole step into a no-op.
		if (null == this.manager || TextUtils.isEmpty(activityId))
			return;
		
		manager.destroyActivity(activityId, finishFlag);
		try {
			// remove activity record
			Field f = LocalActivityManager.class.getDeclaredField("mActivities");
			if (null != f) {
				f.setAccessible(true);
				Map<String, Object> mActivities = (Map<String, Object>) f
						.get(manager);
				if (null != mActivities) {
					mActivities.remove(activityId);
				}
			}

			f = LocalActivityManager.class.getDeclaredField("mActivityArray");
			if (null != f) {
				f.setAccessible(true);
				ArrayList<Object> mActivityArray = (ArrayList<Object>) f
						.get(manager);
				if (null != mActivityArray) {
					// Each record's id field is read, and a removal is followed at once by break,
					// so the loop never advances its iterator after the list has changed.
					for (Object record : mActivityArray) {
						Class<?> recordClass = record.getClass();
						f = recordClass.getDeclaredField("id");
						if (null == f)
							continue;
						f.setAccessible(true);
						String id = (String) f.get(record);
						if (activityId.equals(id)) {
							mActivityArray.remove(record);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}
	
	@Override
	protected void onPostExecute(Void result) {
		removeActivityRecord(result);
	}

}
