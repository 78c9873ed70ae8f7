/*
 * Relays sign-in results from the share API to the listener stored in AuthActivity.callback, and
 * does nothing when none is set. Only a completed sign-in finishes the activity; errors and
 * cancels leave it open.
 */
package com.tormelin.auth;

import java.util.Map;

import com.tormelin.share.ShareListener;

class AuthCallback implements ShareListener {

	final AuthActivity activity;
	AuthCallback(AuthActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onComplete(int type, int action, Map<String, String> data) {

		if(AuthActivity.callback!=null)
		{
			AuthActivity.callback.onComplete(type, action, data);
			
			// Finishing happens only after a callback exists and has been told.
			activity.finish();
		}
	}

	@Override
	public void onError(int type, int action, Throwable error) {
		if(AuthActivity.callback!=null)
			AuthActivity.callback.onError(type, action, error);
	}

	@Override
	public void onCancel(int type, int action) {
		if(AuthActivity.callback!=null)
			AuthActivity.callback.onCancel(type, action);
	}

}
