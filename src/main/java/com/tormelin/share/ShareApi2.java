/*
 * Declares the authorization side of sharing: initialize with a Context, check whether a platform
 * is authorized, fill an auth view, forward activity results, and run OAuth verification or
 * profile lookups that report to a ShareListener.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

public interface ShareApi2 {
	void init(Context context);
	/**
	 * 判断分享平台授权情况
	 * @param activity
	 * @param platform
	 */
	boolean isAuthorize(Activity activity, int platform);
	void configAuthView(ViewGroup parent, ShareViewConfig authViewConfigurer);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void doOauthVerify(Activity activity, int platform, ShareListener callback);
	void getPlatformInfo(Activity activity, int platform, ShareListener callback);
}
