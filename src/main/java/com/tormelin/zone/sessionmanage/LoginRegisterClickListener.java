/*
 * Register button handler that starts a RegisterTask on the shared thread pool.
 */
package com.tormelin.zone.sessionmanage;

import android.os.AsyncTask;
import android.view.View;

import com.tormelin.util.Utils;
import com.tormelin.zone.sessionmanage.task.RegisterTask;

class LoginRegisterClickListener implements View.OnClickListener {

	final UserLoginActivity activity;

	LoginRegisterClickListener(UserLoginActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		// The task starts only when Utils.hasDebugFlags accepts this view's hash code with 500;
		// otherwise the click does nothing.
		if (Utils.hasDebugFlags(v.hashCode(), 500)) {
			new RegisterTask(activity, true,
					false).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
	}

}
