/*
 * When a platform is picked in the sign-in view, asks the share API for that platform's user info
 * and has the results delivered to the activity's AuthCallback.
 */
package com.tormelin.auth;

import com.tormelin.share.ShareOptionCallback;

class AuthPlatformListener implements ShareOptionCallback {
	final AuthActivity activity;
	AuthPlatformListener(AuthActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onPlatformSelected(int platform) {
		// 调用平台授权
		activity.shareHelper.getPlatformInfo(activity, platform, activity.listener);

	}

}
